package com.ixvovel.b02.sgybqks.data;

import android.content.Context;

/**
 * Login state written by the third-party login. It is the same preferences file and keys as
 * VipUserCache (isLogin, userId, userPhonenum), so the rest of the app sees the login; the
 * login method, bindings and membership are extra keys in that file.
 */
public class UserCache extends VipUserCache {

	public UserCache(Context context) {
		super(context);
	}

	/**
	 * Uses the parent's editor, so these keys land in the shared login file.
	 */
	private void put(String key, String value) {
		userEditor.putString(key, value);
		userEditor.commit();
	}

	public void setLoginMethods(String method) {
		put("loginMethods", method);
	}

	public void setWeiBoState(String state) {
		put("weiBoState", state);
	}

	public void setWeiChatState(String state) {
		put("weiChatState", state);
	}

	public void setVipType(String vipType) {
		put("vipType", vipType);
	}

	public void setVipTypeStartTime(String time) {
		put("vipTypeStartTime", time);
	}

	public void setVipTypeEndTime(String time) {
		put("vipTypeEndTime", time);
	}

	public void setUserPhone(String phone) {
		// Goes through the parent's setter, so the phone is stored under the parent's key.
		setphone(phone);
	}
}
