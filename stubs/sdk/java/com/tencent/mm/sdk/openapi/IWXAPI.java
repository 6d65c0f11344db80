// Stand-in for the WeChat SDK's IWXAPI.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

	boolean registerApp(String appId);

	/** Hands the answer the intent carries to the handler; false when it carries none. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
