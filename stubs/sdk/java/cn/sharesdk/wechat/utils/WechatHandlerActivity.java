// Stand-in for ShareSDK's WechatHandlerActivity: the screen WeChat calls back into. Subclasses
// override the two message callbacks; with no WeChat client, nothing sends those messages.
package cn.sharesdk.wechat.utils;

import android.app.Activity;

public class WechatHandlerActivity extends Activity {

	/** WeChat asks the app for a message. */
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
	}

	/** WeChat shows a message the app sent. */
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
	}
}
