package com.ixvovel.b02.sgybqks.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one "loading" dialog of the app.
 */
public class LoadingDialog {

	/**
	 * One field for the whole app: a later isLoading replaces the dialog, and any finishLoading
	 * closes whichever is showing.
	 */
	private static ProgressDialog dialog;

	/**
	 * Shows the dialog over the context, closing any earlier one. A tap outside does not close
	 * it.
	 */
	public static void isLoading(Context context) {
		finishLoading();
		dialog = new ProgressDialog(context);
		dialog.setMessage("正在加载...");
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Closes the dialog; does nothing when none is showing.
	 */
	public static void finishLoading() {
		dialog = dismiss(dialog);
	}

	/**
	 * Dismisses d if it shows, and gives null. The window of an activity already gone refuses
	 * the dismiss; the dialog went with it.
	 */
	static ProgressDialog dismiss(ProgressDialog d) {
		// A null or already hidden dialog is left alone. The result is null either way, so callers
		// can assign it back.
		if (d != null && d.isShowing()) {
			try {
				d.dismiss();
			} catch (IllegalArgumentException e) {
			}
		}
		return null;
	}
}
