package com.ixvovel.b02.sgybqks.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hor.common.ScreenAdapter;
import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.bean.BookMainCatagory;

import java.util.ArrayList;

/**
 * Grid adapter for the main category names; the sibling of BookCatagoryTextAdapter (child
 * categories) and uses its row.
 */
public class CatagoryTextAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<BookMainCatagory> mList;
	private int fontSize;

	public CatagoryTextAdapter(Context context, ArrayList<BookMainCatagory> result) {
		this.mContext = context;
		this.mList = result;
		fontSize = ScreenAdapter.calcWidth(34);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv_name;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_allcatagory_layout, null);
			tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
			convertView.setTag(tv_name);
		} else {
			tv_name = (TextView) convertView.getTag();
		}
		BookMainCatagory main = mList.get(position);
		tv_name.setText(main == null || main.mCatagory == null ? "" : main.mCatagory.mCatagoryName);
		return convertView;
	}
}
