// Stand-in for the WeChat SDK's SendAuth: the sign-in request's answer.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendAuth {

	public static class Resp extends BaseResp {
		/** The sign-in code the app trades for an account; null without one. */
		public String code;
		public String state;

		public Resp() {
			super(1);
		}
	}
}
