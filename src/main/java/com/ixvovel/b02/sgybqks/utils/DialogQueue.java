package com.ixvovel.b02.sgybqks.utils;

import android.app.Dialog;
import android.content.DialogInterface;

import java.util.LinkedList;

/**
 * Shows dialogs one at a time: a dialog given while another from the queue is showing waits until
 * that one is dismissed. Call it on the main thread.
 */
public class DialogQueue {

	private static final LinkedList<Dialog> waiting = new LinkedList<Dialog>();
	private static Dialog current;

	public static void showDialog(Dialog dialog) {
		// Only the dialog shown through this queue counts. Dialogs shown elsewhere do not hold the
		// queue.
		if (current != null && current.isShowing()) {
			waiting.add(dialog);
		} else {
			show(dialog);
		}
	}

	private static void show(Dialog dialog) {
		current = dialog;
		// Replaces any dismiss listener the dialog already had.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				// Cleared first so show() can set the next dialog as current.
				current = null;
				Dialog next = waiting.poll();
				if (next != null) {
					show(next);
				}
			}
		});
		dialog.show();
	}
}
