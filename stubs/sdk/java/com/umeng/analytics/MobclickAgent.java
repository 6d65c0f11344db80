// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): page tracking that does
// nothing, as nothing may be reported anywhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
