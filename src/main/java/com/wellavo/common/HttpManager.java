package com.wellavo.common;

import android.content.Context;

/**
 * Network state; the work is done by com.hor.common.HttpManager.
 */
public class HttpManager {

	/**
	 * True when the active network is connected.
	 */
	public static boolean isConnectingToInternet(Context context) {
		return com.hor.common.HttpManager.isConnectingToInternet(context);
	}
}
