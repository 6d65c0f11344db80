package com.ixvovel.b02.sgybqks.utils;

import android.content.Context;
import android.text.format.DateUtils;

import com.ixvovel.b02.sgybqks.customview.XListView;

/**
 * End of a list load (as BookStoreActivity.loadFinish).
 */
public class Loading {

	/**
	 * Stops the refresh and load-more spinners and shows the time as the last refresh.
	 */
	public static void loadFinish(XListView listView, Context context) {
		listView.stopRefresh();
		listView.stopLoadMore();
		// FORMAT_SHOW_TIME shows only the time of day, not the date.
		String time = DateUtils.formatDateTime(context.getApplicationContext(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME);
		listView.setRefreshTime(time);
	}
}
