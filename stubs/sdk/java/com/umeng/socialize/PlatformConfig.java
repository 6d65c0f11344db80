// Stand-in for Umeng social's PlatformConfig: the app keys of the sign-in platforms.
package com.umeng.socialize;

public class PlatformConfig {

	static String weixinId, weixinSecret, sinaWeiboKey, sinaWeiboSecret;

	public static void setWeixin(String id, String secret) {
		weixinId = id;
		weixinSecret = secret;
	}

	public static void setSinaWeibo(String key, String secret) {
		sinaWeiboKey = key;
		sinaWeiboSecret = secret;
	}
}
