// Stand-in for Umeng social's UMShareAPI: sign-in through Sina Weibo or WeChat. It reports no
// account (onCancel) unless a test has set one with setTestAccount.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

	public static final int ACTION_AUTHORIZE = 0;
	public static final int ACTION_DELETE = 1;
	public static final int ACTION_GET_PROFILE = 2;

	private static UMShareAPI instance;
	/** Profiles a sign-in finds, set by tests only. */
	private static final Map<SHARE_MEDIA, Map<String, String>> testAccounts = new HashMap<SHARE_MEDIA, Map<String, String>>();
	private final EnumSet<SHARE_MEDIA> authorized = EnumSet.noneOf(SHARE_MEDIA.class);

	public static synchronized UMShareAPI get(Context context) {
		if (instance == null) {
			instance = new UMShareAPI();
		}
		return instance;
	}

	/** Test hook: sign-ins on the platform find this profile; null removes it. */
	public static void setTestAccount(SHARE_MEDIA platform, Map<String, String> profile) {
		if (profile == null) {
			testAccounts.remove(platform);
		} else {
			testAccounts.put(platform, profile);
		}
	}

	public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		Map<String, String> profile = testAccounts.get(platform);
		if (profile == null) {
			listener.onCancel(platform, ACTION_AUTHORIZE);
		} else {
			authorized.add(platform);
			listener.onComplete(platform, ACTION_AUTHORIZE, new HashMap<String, String>(profile));
		}
	}

	/** The profile of a platform signed in with doOauthVerify. */
	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		Map<String, String> profile = testAccounts.get(platform);
		if (profile == null || !authorized.contains(platform)) {
			listener.onCancel(platform, ACTION_GET_PROFILE);
		} else {
			listener.onComplete(platform, ACTION_GET_PROFILE, new HashMap<String, String>(profile));
		}
	}

	public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		authorized.remove(platform);
		listener.onComplete(platform, ACTION_DELETE, new HashMap<String, String>());
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Sign-in opens no other screen, so no result comes back.
	}
}
