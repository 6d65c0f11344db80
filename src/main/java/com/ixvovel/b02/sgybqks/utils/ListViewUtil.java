package com.ixvovel.b02.sgybqks.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * The ListView twin of GridviewHeightUtil.
 */
public class ListViewUtil {

	/**
	 * Sets the list's height to its rows and dividers, so that it shows in full inside a
	 * ScrollView.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int count = listAdapter.getCount();
		for (int i = 0; i < count; i++) {
			// A null convertView makes the adapter build a fresh row for each measure.
			View listItem = listAdapter.getView(i, null, listView);
			// Both specs are UNSPECIFIED, so each row takes its natural height, not one fitted to
			// the list's width.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Count-1 dividers between rows, e.g. three 100 px rows with a 2 px divider give 304. An
		// empty adapter gives 0.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(count - 1, 0);
		listView.setLayoutParams(params);
	}
}
