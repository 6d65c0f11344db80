package com.ixvovel.b02.sgybqks.utils;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hor.common.ScreenAdapter;
import com.ixvovel.b02.sgybqks.constant.Constants;

/**
 * Sizes views and text given on the 640-wide design, scaled by ScreenAdapter.calcWidth.
 */
public class CalculateUtil {

	/**
	 * A view without layout params (a dialog root not yet added) gets new ones.
	 */
	public static void calculateViewSize(View view, int width, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(0, 0);
		}
		// Height is scaled by the width factor too, so proportions on the design hold on every
		// screen.
		params.width = ScreenAdapter.calcWidth(width);
		params.height = ScreenAdapter.calcWidth(height);
		view.setLayoutParams(params);
	}

	/**
	 * Text size in pixels.
	 */
	public static void calculateTextSize(TextView view, int size) {
		// The size is already in pixels after scaling, so no density factor is applied again.
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenAdapter.calcWidth(size));
	}

	/**
	 * Title bar height, TITLE_HEIGHT on the design.
	 */
	public static void setTitleParams(View titleBar) {
		ViewGroup.LayoutParams params = titleBar.getLayoutParams();
		if (params == null) {
			// New params fill the parent's width.
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
		}
		params.height = ScreenAdapter.calcWidth(Constants.TITLE_HEIGHT);
		titleBar.setLayoutParams(params);
	}

	/**
	 * Only for views whose parent is a RelativeLayout.
	 */
	public static RelativeLayout.LayoutParams calculateParams(int width, int height) {
		return new RelativeLayout.LayoutParams(ScreenAdapter.calcWidth(width), ScreenAdapter.calcWidth(height));
	}
}
