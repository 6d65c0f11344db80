/*
 * Binds a list of child categories to single-line text rows. The row at the index passed to the
 * constructor is drawn in the red color resource and every other row in black. getView inflates a
 * row once, keeps its TextView in a ViewHolder stored as the view tag, and fills recycled rows
 * from the shared list.
 */
package com.ixvovel.b02.sgybqks.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hor.common.ScreenAdapter;
import com.hor.common.StringUtils;
import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.bean.BookChildCategory;

import java.util.ArrayList;

public class BookCatagoryTextAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<BookChildCategory> mList;
	private int fontSize;
	private int mPosition;
	/**
	 * position picks the highlighted row; there is no setter, so moving the highlight means
	 * building a new adapter.
	 */
	public BookCatagoryTextAdapter(Context mContext,
			ArrayList<BookChildCategory> result,int position) {
		this.mContext = mContext;
		this.mList = result;
		this.mPosition = position;
		// The text size is computed once here and applied in pixel units to each newly inflated
		// row.
		fontSize = ScreenAdapter.calcWidth(34);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns null rather than the category, so click handlers must index their own copy of
		// the list.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_allcatagory_layout, null);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			holder.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BookChildCategory bcc = mList.get(position);
		if(bcc!=null){
			String name = bcc.mChildCatagoryName;
			if(!StringUtils.isEmpty(name)){
				holder.tv_name.setText(name);
			}
		}
		// highlight the selected category
		if(mPosition==position){
			holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.red));
		}else{
			// Black is set explicitly because a recycled row may still carry the red it had while
			// it showed the selected index.
			holder.tv_name.setTextColor(Color.BLACK);
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_name;
	}
}
