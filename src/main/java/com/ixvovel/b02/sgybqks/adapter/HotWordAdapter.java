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
import com.ixvovel.b02.sgybqks.bean.HotWord;

import java.util.ArrayList;

/**
 * List adapter for the search hot words; one row per word, no header, so a row's position is
 * its index in the list.
 */
public class HotWordAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<HotWord> mList;
	private int fontSize;

	public HotWordAdapter(Context context, ArrayList<HotWord> hotWords) {
		this.mContext = context;
		this.mList = hotWords;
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
		HotWord hotWord = mList.get(position);
		((TextView) convertView).setText(hotWord == null ? "" : hotWord.mWord);
		return convertView;
	}
}
