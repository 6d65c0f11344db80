/*
 * Keeps one static "deleting" progress dialog. isLoading closes any earlier one before showing a
 * new one. finishLoading closes it through LoadingDialog.dismiss and clears the field.
 */
package com.ixvovel.b02.sgybqks.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The "deleting" dialog, shown like LoadingDialog.
 */
public class DeletingDialog {

	private static ProgressDialog dialog;

	public static void isLoading(Context context) {
		finishLoading();
		dialog = new ProgressDialog(context);
		dialog.setMessage("正在删除...");
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	public static void finishLoading() {
		dialog = LoadingDialog.dismiss(dialog);
	}
}
