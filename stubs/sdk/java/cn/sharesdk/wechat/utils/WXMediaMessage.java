// Stand-in for the WeChat media message that ShareSDK passes to WechatHandlerActivity.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

	/** The payload, e.g. a WXAppExtendObject. */
	public IMediaObject mediaObject;

	public interface IMediaObject {
	}
}
