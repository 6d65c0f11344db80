package com.ixvovel.b02.sgybqks.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helpers.
 */
public class SoftInputUtils {

	/**
	 * Hides the keyboard of the focused view; does nothing when no view has focus.
	 */
	public static void closeSoftInput(Activity activity) {
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Flags 0 hide the keyboard whether it was opened implicitly or explicitly.
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
