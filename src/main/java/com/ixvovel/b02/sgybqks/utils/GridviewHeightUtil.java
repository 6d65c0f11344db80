package com.ixvovel.b02.sgybqks.utils;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

@SuppressLint("NewApi")
public class GridviewHeightUtil {

	public static void setListViewHeightBasedOnChildren(GridView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int count = listAdapter.getCount();
		int mCount;
		int modCount = count % listView.getNumColumns();
		if (modCount == 0)
			mCount = count / listView.getNumColumns();
		else {
			mCount = (count / listView.getNumColumns()) + 1;
		}

		View listItem = listAdapter.getView(0, null, listView);
		listItem.measure(0, 0); // 计算子项View 的宽高
		totalHeight = listItem.getMeasuredHeight() * mCount; // 统计所有子项的总高度
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + 100
				+ (listView.getVerticalFadingEdgeLength() * mCount);
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
}
