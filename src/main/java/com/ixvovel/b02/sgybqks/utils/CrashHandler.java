package com.ixvovel.b02.sgybqks.utils;

import android.content.Context;
import android.util.Log;

/**
 * Logs an uncaught exception, then hands it to the handler that was the default before init.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	/**
	 * Created with the class, so every getInstance returns the same handler.
	 */
	private static final CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler previous;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	/**
	 * Installs the handler; a second call keeps the first previous handler.
	 */
	public void init(Context context) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Comparing with this keeps previous from pointing at this handler, which would call
		// itself without end.
		if (current != this) {
			previous = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught in " + thread.getName(), ex);
		// With no earlier default handler, the exception is only logged.
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
