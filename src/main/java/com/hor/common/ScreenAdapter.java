package com.hor.common;

import android.content.Context;
import android.content.res.Resources;

import com.ixvovel.b02.sgybqks.constant.Constants;

/**
 * Scales sizes given on a design width to the screen width.
 */
public class ScreenAdapter {

	private static int designWidth = Constants.DESIGN_WIDTH;
	/**
	 * Until initRatio runs, the width of the system display.
	 */
	private static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

	public static void initDesign(int width) {
		designWidth = width;
	}

	public static void initRatio(Context context) {
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * px * screen width / design width, e.g. 49 at 640 gives 82 on a 1080 screen.
	 */
	public static int calcWidth(int px) {
		return px * screenWidth / designWidth;
	}
}
