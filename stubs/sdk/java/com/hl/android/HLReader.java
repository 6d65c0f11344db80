// Stand-in for HLReader's entry point: opens a book in the app's HLActivity screen (the activity
// in the app's manifest that extends HLActivity; HLActivity itself when there is none).
package com.hl.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

public class HLReader {

	static boolean shelves;

	public static void setShelves(boolean fromShelves) {
		shelves = fromShelves;
	}

	/** The third argument is passed by the callers as true and not read. */
	public static void show(Context context, String path, boolean unused) {
		Intent intent = new Intent(context, screen(context));
		intent.putExtra(HLActivity.EXTRA_PATH, path);
		context.startActivity(intent);
	}

	private static Class<?> screen(Context context) {
		ActivityInfo[] activities = null;
		try {
			activities = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		} catch (PackageManager.NameNotFoundException e) {
			// Falls back to HLActivity itself.
		}
		if (activities != null) {
			for (ActivityInfo info : activities) {
				try {
					Class<?> c = Class.forName(info.name, false, HLReader.class.getClassLoader());
					if (HLActivity.class.isAssignableFrom(c)) {
						return c;
					}
				} catch (ClassNotFoundException e) {
					// Not a class of this build.
				}
			}
		}
		return HLActivity.class;
	}
}
