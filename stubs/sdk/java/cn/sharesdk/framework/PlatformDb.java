// Stand-in for ShareSDK's PlatformDb: the account a platform is signed in with.
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {

	private final String userId;
	private final String userName;
	final HashMap<String, Object> userInfo;

	PlatformDb(String userId, String userName, HashMap<String, Object> userInfo) {
		this.userId = userId;
		this.userName = userName;
		this.userInfo = userInfo;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}
}
