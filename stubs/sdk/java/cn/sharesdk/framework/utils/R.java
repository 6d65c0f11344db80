// Stand-in for ShareSDK's resource lookup helper (cn.sharesdk.framework.utils.R).
package cn.sharesdk.framework.utils;

import android.content.Context;

public class R {

	/** The app's string resource of that name, or 0 when it has none. */
	public static int getStringRes(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}
}
