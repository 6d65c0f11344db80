// Stand-in for the WeChat SDK's WXAPIFactory. With no WeChat client, an answer reaches the app's
// WeChat callback screen only in an intent a test builds: the int extra EXTRA_TYPE names it
// (1 sign-in, 2 message sent) and EXTRA_STATE carries the sign-in state. A sign-in answer reports
// no account (ERR_USER_CANCEL) unless a test has set one with setTestAccount; a message is
// reported sent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {

	public static final String EXTRA_TYPE = "wxapi_type";
	public static final String EXTRA_STATE = "wxapi_state";

	/** The sign-in code of the test's account; null for none. */
	private static String testCode;

	/** Test hook: sign-in answers carry this code; null removes the account. */
	public static void setTestAccount(String code) {
		testCode = code;
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				// There is no WeChat client to register with.
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				int type = intent == null ? 0 : intent.getIntExtra(EXTRA_TYPE, 0);
				if (type == 1) {
					SendAuth.Resp resp = new SendAuth.Resp();
					resp.state = intent.getStringExtra(EXTRA_STATE);
					if (testCode == null) {
						resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
					} else {
						resp.errCode = BaseResp.ErrCode.ERR_OK;
						resp.code = testCode;
					}
					handler.onResp(resp);
					return true;
				} else if (type == 2) {
					handler.onResp(new BaseResp(2));
					return true;
				}
				return false;
			}
		};
	}
}
