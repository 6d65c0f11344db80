/*
 * Stores third-party sign-in profile fields as strings in a private preferences file through one
 * put and get pair.
 */
package com.ixvovel.b02.sgybqks.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The profile of a Weibo or WeChat account after third-party sign-in, kept in its own
 * preferences file for ThirdLoginActivity; each setter commits at once.
 */
public class ThirdVipUserCache {

	/**
	 * A file of its own, separate from the one VipUserCache uses.
	 */
	private static final String THIRDCONFIGNAME = "thirdvipuserconfig";
	private SharedPreferences prefs;

	public ThirdVipUserCache(Context context) {
		prefs = context.getSharedPreferences(THIRDCONFIGNAME, Context.MODE_PRIVATE);
	}

	private void put(String key, String value) {
		// commit writes synchronously and blocks until the write finishes.
		prefs.edit().putString(key, value).commit();
	}

	private String get(String key) {
		// A key never set reads as "", not null.
		return prefs.getString(key, "");
	}

	public void setThirdId(String thirdId) {
		put("thirdId", thirdId);
	}

	public String getThirdId() {
		return get("thirdId");
	}

	/** "weibo" or "wechat". */
	public void setThirdType(String thirdType) {
		put("thirdType", thirdType);
	}

	public String getThirdType() {
		return get("thirdType");
	}

	public void setNickName(String nickName) {
		put("nickName", nickName);
	}

	public String getNickName() {
		return get("nickName");
	}

	public void setUserSex(String sex) {
		put("userSex", sex);
	}

	public String getUserSex() {
		return get("userSex");
	}

	public void setUserAddress(String address) {
		put("userAddress", address);
	}

	public String getUserAddress() {
		return get("userAddress");
	}

	/** The account's icon URL. */
	public void setMultipartFile(String iconUrl) {
		put("multipartFile", iconUrl);
	}

	public String getMultipartFile() {
		return get("multipartFile");
	}

	public void setBirthDate(String birthDate) {
		put("birthDate", birthDate);
	}

	public String getBirthDate() {
		return get("birthDate");
	}
}
