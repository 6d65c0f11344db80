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
import com.ixvovel.b02.sgybqks.bean.SearchRecord;

import java.util.ArrayList;

/**
 * List adapter for the saved search texts; uses the hot word row, as both fill the search
 * screen's word list.
 */
public class SearchRecordAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<SearchRecord> mList;
	private int fontSize;

	public SearchRecordAdapter(Context context, ArrayList<SearchRecord> records) {
		this.mContext = context;
		this.mList = records;
		fontSize = ScreenAdapter.calcWidth(28);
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_hotword_layout, parent, false);
			((TextView) convertView).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		}
		SearchRecord record = mList.get(position);
		((TextView) convertView).setText(record == null ? "" : record.getRecord());
		return convertView;
	}
}
