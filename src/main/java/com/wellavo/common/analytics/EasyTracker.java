package com.wellavo.common.analytics;

import android.app.Activity;
import android.content.Context;

/**
 * Analytics hook of BaseActivity's lifecycle. No analytics is sent, so every call does nothing.
 */
public class EasyTracker {

	public void setContext(Context context) {
	}

	public void loadParameters(String appKey) {
	}

	public void trackActivityStart(Activity activity) {
	}

	public void trackActivityStop(Activity activity) {
	}

	public void trackActivityRetainNonConfigurationInstance() {
	}
}
