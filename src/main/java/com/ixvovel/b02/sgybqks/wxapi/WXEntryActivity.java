/*
 * Receives WeChat SDK callbacks for this app. onCreate builds the API object for the app id,
 * registers it and hands it the launching intent; onNewIntent passes each later intent the same
 * way, and the SDK answers through onReq or onResp. Share results become toasts, while a sign-in
 * result is broadcast to the rest of the app and closes the screen.
 */
package com.ixvovel.b02.sgybqks.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.fbreaderapp.MyApplication;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends WechatHandlerActivity implements IWXAPIEventHandler {

	private IWXAPI wxAPI;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		wxAPI = WXAPIFactory.createWXAPI(this, MyApplication.WEIXIN_APPID, true);
		wxAPI.registerApp(MyApplication.WEIXIN_APPID);
		wxAPI.handleIntent(this.getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes getIntent return the new one; without it the first
		// intent would be handled again.
		setIntent(intent);
		wxAPI.handleIntent(this.getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
		Log.i("info", "WXEntryActivity-onReq: " + req.getType());
		// Only request type 3 is acted on, by closing the screen; other types leave it open.
		switch (req.getType()) {
		// 微信请求获取消息
		case 3:
			finish();
			break;
		}
	}

	/**
	 * Authorization code from the latest sign-in response, passed on in the login broadcast.
	 */
	private String code;

	@Override
	public void onResp(BaseResp resp) {
		Log.i("info", "WXEntryActivity-onResp: " + resp.getType());
		// 2: 发送消息到微信, 1: 授权登录
		if (resp.getType() == 2) {
			// Error codes other than success, cancel and auth denied show nothing.
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				Toast.makeText(this, "微信分享成功!", Toast.LENGTH_LONG).show();
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				Toast.makeText(this, "微信分享被取消!", Toast.LENGTH_LONG).show();
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				Toast.makeText(this, "微信分享用户授权失败!", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}

		} else if (resp.getType() == 1) {
			// The cast relies on a type 1 response being a SendAuth response.
			SendAuth.Resp sendResp = (SendAuth.Resp) resp;
			code = sendResp.code;
			int eCode = sendResp.errCode;
			String errStr = sendResp.errStr;
			String openId = sendResp.openId;
			String state = sendResp.state;
			String transaction = sendResp.transaction;
			String result = "eCode: " + eCode + " ,state: " + state + " ,transaction: " + transaction;
			Log.i("info", "WXEntryActivity-result: " + result);
			int errorCode = resp.errCode;
			Intent it = new Intent();
			// Login screens learn the outcome only through this broadcast, with the WeChat error
			// code under "ErrorCode" and the sign-in's authorization code under "Code".
			it.setAction(Constants.WX_LOGIN_ACTION);
			it.putExtra("ErrorCode", errorCode);
			it.putExtra("Code", code);
			sendBroadcast(it);
			// The screen closes after every sign-in response, whatever its error code.
			finish();
		}
	}

	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		Log.i("info", "onGetMessageFromWXReq: 处理微信发出的向第三方应用请求");
		// Brings up the app's own launcher activity whenever WeChat sends this request.
		Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
		startActivity(iLaunchMyself);
	}

	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		Log.i("info", "onShowMessageFromWXReq: 处理微信向第三方应用发起的消息");
		// Only app-extension messages are shown, as a short toast of their extInfo; anything else
		// is ignored.
		if (msg != null && msg.mediaObject != null && (msg.mediaObject instanceof WXAppExtendObject)) {
			WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
			Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
		}
	}

}
