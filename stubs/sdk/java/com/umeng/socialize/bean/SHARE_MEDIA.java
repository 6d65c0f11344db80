// Stand-in for Umeng social's platform list.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	/**
	 * Only two platforms here; Umeng's SHARE_MEDIA also lists QQ, QZONE, WEIXIN_CIRCLE and others.
	 */
	SINA, WEIXIN
}
