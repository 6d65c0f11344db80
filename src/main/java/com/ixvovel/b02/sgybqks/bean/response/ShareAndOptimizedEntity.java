/*
 * Holds share and optimise-screen settings: the share link, app keys and secrets for Weibo and
 * Weixin, an introduction text, a cartoon image link and the last use time. Every member is a
 * plain getter/setter pair except getShare_url, which substitutes a default link.
 */
package com.ixvovel.b02.sgybqks.bean.response;

import android.text.TextUtils;

public class ShareAndOptimizedEntity {
	
	/**
	 * getShare_url returns this fallback whenever no share link has been set.
	 */
	public static final String defShareURL = "https://www.pgyer.com/ycfo";
	
	//备注简介，描述
	private String introduction;

	//优化界面用到的卡通形象图片
	private String cartoon_url;

	//优化界面记录上次的使用时间
	private long historyTime;

	private String officeId;

	private String name;

	private String share_url;

	private String weibo_key;

	private String weibo_secret;

	private String weixin_key;

	private String weixin_secret;

	public String getOfficeId() {
		return officeId;
	}

	public void setOfficeId(String officeId) {
		this.officeId = officeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns defShareURL for both a null and an empty share_url, so callers never get an empty
	 * link. The field itself stays unchanged, so toString still shows the raw null or empty value.
	 */
	public String getShare_url() {
		if(TextUtils.isEmpty(share_url)){
			return defShareURL;
		}
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public String getWeibo_key() {
		return weibo_key;
	}

	public void setWeibo_key(String weibo_key) {
		this.weibo_key = weibo_key;
	}

	public String getWeibo_secret() {
		return weibo_secret;
	}

	public void setWeibo_secret(String weibo_secret) {
		this.weibo_secret = weibo_secret;
	}

	public String getWeixin_key() {
		return weixin_key;
	}

	public void setWeixin_key(String weixin_key) {
		this.weixin_key = weixin_key;
	}

	public String getWeixin_secret() {
		return weixin_secret;
	}

	public void setWeixin_secret(String weixin_secret) {
		this.weixin_secret = weixin_secret;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getCartoon_url() {
		return cartoon_url;
	}

	public void setCartoon_url(String cartoon_url) {
		this.cartoon_url = cartoon_url;
	}

	/**
	 * This is zero until it is set, because long fields default to 0.
	 */
	public long getHistoryTime() {
		return historyTime;
	}

	public void setHistoryTime(long historyTime) {
		this.historyTime = historyTime;
	}

	@Override
	public String toString() {
		return "ShareAndOptimizedEntity [introduction=" + introduction
				+ ", cartoon_url=" + cartoon_url + ", officeId=" + officeId
				+ ", name=" + name + ", share_url=" + share_url
				+ ", weibo_key=" + weibo_key + ", weibo_secret=" + weibo_secret
				+ ", weixin_key=" + weixin_key + ", weixin_secret="
				+ weixin_secret + ", historyTime=" + historyTime + "]";
	}

	
}
