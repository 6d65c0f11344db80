/*
 * Sets a GridView's height so that all rows fit, using the measured height of the first item for
 * every row.
 */
package com.ixvovel.b02.sgybqks.utils;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

@SuppressLint("NewApi")
public class GridviewHeightUtil {

	public static void setListViewHeightBasedOnChildren(GridView gridView) {
		// 获取GridView对应的Adapter
		ListAdapter listAdapter = gridView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int count = listAdapter.getCount();
		int rows;
		// Rows are count divided by columns, rounded up: 7 items in 3 columns gives 7 % 3 = 1, so
		// 2 + 1 = 3 rows.
		int modCount = count % gridView.getNumColumns();
		if (modCount == 0)
			rows = count / gridView.getNumColumns();
		else {
			rows = (count / gridView.getNumColumns()) + 1;
		}

		View listItem = listAdapter.getView(0, null, gridView);
		listItem.measure(0, 0); // 计算子项View 的宽高
		totalHeight = listItem.getMeasuredHeight() * rows; // 统计所有子项的总高度
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		// Adds a fixed 100 pixels, plus one vertical fading-edge length for each row.
		params.height = totalHeight + 100
				+ (gridView.getVerticalFadingEdgeLength() * rows);
		// params.height最后得到整个GridView完整显示需要的高度
		gridView.setLayoutParams(params);
	}
}
