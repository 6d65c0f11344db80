// Stand-in for the WeChat SDK's BaseResp: WeChat's answer to a request of the app.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	private final int type;
	public int errCode;
	public String errStr;
	public String openId;
	public String transaction;

	/** type: 1 sign-in, 2 message sent to WeChat. */
	public BaseResp(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
