// Stand-in for ShareSDK's Platform: sign-in and sharing on one social platform. A sign-in reports
// no account (onCancel) unless a test has set one with ShareSDK.setTestAccount; a share is
// reported done.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public abstract class Platform {

	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_USER_INFOR = 2;
	public static final int ACTION_SHARE = 3;

	/** Signed-in accounts by platform name, shared by all instances. */
	private static final HashMap<String, PlatformDb> accounts = new HashMap<String, PlatformDb>();

	private final String name;
	private PlatformActionListener listener;

	protected Platform(Context context, String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The signed-in account; empty when there is none. */
	public PlatformDb getDb() {
		PlatformDb db = accounts.get(name);
		return db != null ? db : new PlatformDb(null, null, null);
	}

	public boolean isValid() {
		return accounts.containsKey(name);
	}

	public void removeAccount() {
		accounts.remove(name);
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disabled) {
		// There is no platform client to hand the sign-in to.
	}

	public void authorize() {
		signIn(ACTION_AUTHORIZING);
	}

	public void showUser(String account) {
		signIn(ACTION_USER_INFOR);
	}

	/**
	 * Calls the listener at once on the caller's thread; ShareSDK calls it from a thread of its
	 * own.
	 */
	private void signIn(int action) {
		PlatformDb db = ShareSDK.testAccounts.get(name);
		if (db != null) {
			accounts.put(name, db);
		}
		if (listener == null) {
			return;
		}
		if (db == null) {
			listener.onCancel(this, action);
		} else {
			HashMap<String, Object> res = new HashMap<String, Object>();
			if (db.userInfo != null) {
				res.putAll(db.userInfo);
			}
			listener.onComplete(this, action, res);
		}
	}

	public void share(ShareParams params) {
		if (listener != null) {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}

	public static class ShareParams {
		private String text, imageUrl, title, url;
		private int shareType;

		public void setText(String text) {
			this.text = text;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}
	}
}
