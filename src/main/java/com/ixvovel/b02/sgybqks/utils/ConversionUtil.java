package com.ixvovel.b02.sgybqks.utils;

import android.content.Context;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Unit and number conversions.
 */
public class ConversionUtil {

	/**
	 * dp to pixels, rounded to nearest (the formula of PromptUtil.dip2px).
	 */
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values, e.g. 3 dp at density 1.5 gives 4.5
		// + 0.5, so 5.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * A price with two decimals, rounded half up: "12.5" gives "12.50", "3.456" gives "3.46".
	 */
	public static String getNumber(String price) {
		// Null throws NullPointerException, and text that is not a number throws
		// NumberFormatException.
		return new BigDecimal(price.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}
}
