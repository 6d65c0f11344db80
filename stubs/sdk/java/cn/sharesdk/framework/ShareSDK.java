// Stand-in for ShareSDK's entry point (cn.sharesdk.framework.ShareSDK): hands out the platforms and
// holds the accounts a test signs in with. No platform is contacted.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

	/** Accounts a sign-in on the named platform finds, set by tests only. */
	static final HashMap<String, PlatformDb> testAccounts = new HashMap<String, PlatformDb>();

	public static void initSDK(Context context) {
		// Nothing to set up: the stand-in has no servers or keys.
	}

	public static void stopSDK(Context context) {
		// Nothing to release.
	}

	/** Null for a platform the stand-in does not know. */
	public static Platform getPlatform(Context context, String name) {
		if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo(context);
		} else if (Wechat.NAME.equals(name)) {
			return new Wechat(context);
		} else if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments(context);
		}
		return null;
	}

	public static void setPlatformDevInfo(String platform, HashMap<String, Object> info) {
		// Developer keys only matter to the real platforms.
	}

	public static void removeCookieOnAuthorize(boolean remove) {
		// There is no sign-in web page, so no cookies.
	}

	/**
	 * Test hook: the next showUser/authorize on the platform signs in with this account; a null
	 * userId removes it, so sign-ins report no account again.
	 */
	public static void setTestAccount(String platform, String userId, String userName, HashMap<String, Object> userInfo) {
		if (userId == null) {
			testAccounts.remove(platform);
		} else {
			testAccounts.put(platform, new PlatformDb(userId, userName, userInfo));
		}
	}
}
