/*
 * Binds a phone number to the third-party account held in ThirdVipUserCache, in two steps. getCode
 * posts the phone on a background task, keeps the returned code and dateCreated in fields, and
 * locks the button for sixty seconds. bindPhone compares the typed phone and code with those
 * fields, then posts the binding together with the cached account data. A reply status of "6"
 * chains to thirdLogin, which copies the returned profile into ThirdVipUserCache and the session
 * into UserCache, then opens MainActivity. One loading dialog spans both requests and is closed by
 * whichever handler ends the chain.
 */
package com.ixvovel.b02.sgybqks.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.hor.common.HttpManager;
import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.data.ThirdVipUserCache;
import com.ixvovel.b02.sgybqks.data.UserCache;
import com.ixvovel.b02.sgybqks.net.AsyncHttpClient;
import com.ixvovel.b02.sgybqks.net.AsyncHttpResponseHandler;
import com.ixvovel.b02.sgybqks.net.RequestParams;
import com.ixvovel.b02.sgybqks.utils.CalculateUtil;
import com.ixvovel.b02.sgybqks.utils.EmailUtils;
import com.ixvovel.b02.sgybqks.utils.LoadingDialog;
import com.ixvovel.b02.sgybqks.utils.XMLPullUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.horner.wifi.util.ToastUtil;
import org.json.JSONObject;

/**
 * Binds a phone number (checked by SMS code) to the Weibo or WeChat account kept in
 * ThirdVipUserCache, then logs in with that account and opens the main screen.
 */
public class ThirdLoginActivity extends Activity implements OnClickListener {

	private EditText phoneEditText, codeEditText;
	private Button getCodeButton;
	/**
	 * Created once in onCreate and reused for both the binding post and the login post.
	 */
	private AsyncHttpClient client;
	private ThirdVipUserCache thirdCache;
	/**
	 * Set only by getCode, so it is the number the code was sent to; bindPhone posts this value.
	 */
	private String phone;
	/**
	 * Null until a getCode reply parses, and userCode.equals(null) is false, so no code is
	 * accepted before a reply.
	 */
	private String code;
	/**
	 * Taken from the "data" object of the code reply and posted under the key "dateGreated".
	 */
	private String dateCreated;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thirdlogin_layout);
		client = new AsyncHttpClient(this);
		thirdCache = new ThirdVipUserCache(this);
		View top_layout = findViewById(R.id.top_layout);
		CalculateUtil.setTitleParams(top_layout);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("绑定手机号");
		ImageButton left_btn = (ImageButton) findViewById(R.id.left_btn);
		left_btn.setOnClickListener(this);
		CalculateUtil.calculateTextSize(tv_title, Constants.TITLE_SIZE);
		CalculateUtil.calculateViewSize(left_btn, Constants.BACKBTN_WIDTH, Constants.BACKBTN_HEIGHT);

		phoneEditText = (EditText) findViewById(R.id.et_phone_number);
		codeEditText = (EditText) findViewById(R.id.code);
		getCodeButton = (Button) findViewById(R.id.btn_getcode);
		getCodeButton.setBackgroundResource(R.drawable.user_getcode);
		getCodeButton.setOnClickListener(this);
		findViewById(R.id.next_step).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.btn_getcode:
			getCode();
			break;
		case R.id.next_step:
			bindPhone();
			break;
		default:
			break;
		}
	}

	private void getCode() {
		phone = phoneEditText.getText().toString().trim();
		// The number is checked locally before any request is sent.
		if (TextUtils.isEmpty(phone) || !EmailUtils.isMobileNO(phone)) {
			Toast.makeText(this, "手机号为空或不匹配!", Toast.LENGTH_SHORT).show();
			return;
		}
		// The post runs in doInBackground off the main thread; onPostExecute runs on the main
		// thread, so it can set fields and touch the button.
		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				HashMap<String, String> p = new HashMap<String, String>();
				p.put("phone", phone);
				return HttpManager.postDataToUrl("http://api.example:8080/alliance/front/reg/getcode", p);
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				try {
					// A null or non-JSON result, or a reply without a "data" object, ends in the
					// catch with the failure toast. code is assigned before data is read, so it
					// keeps the new value even then. The countdown starts only when both reads
					// succeed.
					JSONObject object = new JSONObject(result);
					code = object.optString("code");
					dateCreated = object.optJSONObject("data").optString("dateCreated");
					ToastUtil.showShortToast(ThirdLoginActivity.this, "正在获取手机验证码");
					startCountDown();
				} catch (Exception e) {
					Toast.makeText(ThirdLoginActivity.this, "获取验证码失败, 请重试!", Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}

	// 60秒倒计时，期间禁用获取验证码按钮
	private void startCountDown() {
		// The button is disabled before the timer starts, so no second request can be sent during
		// the countdown.
		getCodeButton.setEnabled(false);
		getCodeButton.setBackgroundResource(R.drawable.user_getcode_gray);
		new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division truncates, e.g. 42500 ms left shows "42s".
				getCodeButton.setText(millisUntilFinished / 1000 + "s");
			}

			@Override
			public void onFinish() {
				// After the 60000 ms the button is usable again and its normal look and text come
				// back.
				getCodeButton.setEnabled(true);
				getCodeButton.setBackgroundResource(R.drawable.user_getcode);
				getCodeButton.setText("获取验证码");
			}
		}.start();
	}

	private void bindPhone() {
		String typedPhone = phoneEditText.getText().toString().trim();
		String userCode = codeEditText.getText().toString().trim();
		// The phone is checked again because the field may have been edited since the code was
		// requested.
		if (TextUtils.isEmpty(typedPhone) || !EmailUtils.isMobileNO(typedPhone)) {
			Toast.makeText(this, "手机号为空或不匹配!", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(userCode)) {
			Toast.makeText(this, "验证码不能为空!", Toast.LENGTH_SHORT).show();
			return;
		}
		// the code belongs to the phone it was sent to
		if (!userCode.equals(code) || !typedPhone.equals(phone)) {
			Toast.makeText(this, "验证码无效!", Toast.LENGTH_SHORT).show();
			return;
		}
		// The binding carries the verified phone, the code's dateCreated and the cached
		// third-party identity and profile.
		RequestParams param = new RequestParams();
		param.put("thirdId", thirdCache.getThirdId());
		param.put("thirdType", thirdCache.getThirdType());
		param.put("phone", phone);
		param.put("dateGreated", dateCreated);
		param.put("nickName", thirdCache.getNickName());
		param.put("sex", thirdCache.getUserSex());
		param.put("userAddress", thirdCache.getUserAddress());
		param.put("userIcon", thirdCache.getMultipartFile());
		param.put("officeId", Constants.OFFICEID);
		// Shown before the post. Every handler path closes it, except status "6", which leaves it
		// up for thirdLogin to close.
		LoadingDialog.isLoading(this);
		client.post("http://api.example:8080/alliance/front/login/thirdBounding", param, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				// Status is the text of the STATUS element in the XML reply, or null when
				// unreadable; null falls to the default message.
				String status = XMLPullUtil.getStatus(result);
				if ("6".equals(status)) {
					thirdLogin();
					return;
				}
				LoadingDialog.finishLoading();
				// Default message for any status other than "2", "4" and "5", null included.
				String error = "绑定失败，请重试!";
				if ("2".equals(status)) {
					error = "手机号不能为空!";
				} else if ("4".equals(status)) {
					error = "验证码失效";
				} else if ("5".equals(status)) {
					error = "该手机号已经绑定别的账号!";
				}
				Toast.makeText(ThirdLoginActivity.this, error, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LoadingDialog.finishLoading();
				showNetError();
			}
		});
	}

	// login/third again, now that the account has a phone
	private void thirdLogin() {
		RequestParams param = new RequestParams();
		// The login sends only the third-party identity and the office id.
		param.put("thirdId", thirdCache.getThirdId());
		param.put("thirdType", thirdCache.getThirdType());
		param.put("officeId", Constants.OFFICEID);
		client.post("http://api.example:8080/alliance/front/login/third", param, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				LoadingDialog.finishLoading();
				JSONObject object = null;
				// A reply that does not parse leaves object null and takes the failure branch
				// below.
				try {
					object = new JSONObject(result);
				} catch (Exception e) {
				}
				// Only a "code" of "1000" counts as logged in.
				if (object == null || !"1000".equals(object.optString("code"))) {
					Toast.makeText(ThirdLoginActivity.this, "登录失败,请重试!", Toast.LENGTH_SHORT).show();
					return;
				}
				// optString gives "" for a missing key, so cache fields get empty strings rather
				// than null.
				thirdCache.setMultipartFile(object.optString("userIcon"));
				thirdCache.setNickName(object.optString("nickName"));
				thirdCache.setUserSex(object.optString("sex"));
				thirdCache.setBirthDate(object.optString("birthday"));
				thirdCache.setUserAddress(object.optString("userAddress"));
				UserCache cache = new UserCache(ThirdLoginActivity.this);
				// Marks the session as logged in and stores the user id, VIP data and phone from
				// the reply.
				cache.setIsLogin(true);
				cache.setUserId(object.optString("userId"));
				cache.setVipType(object.optString("vipType"));
				cache.setVipTypeStartTime(object.optString("startTime"));
				cache.setVipTypeEndTime(object.optString("endTime"));
				cache.setUserPhone(object.optString("phone"));
				ToastUtil.showLongToast(ThirdLoginActivity.this, "登录成功!");
				startActivity(new Intent(ThirdLoginActivity.this, MainActivity.class));
				// Finishing means back from MainActivity does not return to this screen.
				finish();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LoadingDialog.finishLoading();
				showNetError();
			}
		});
	}

	private void showNetError() {
		// A device that is online gets the retry message, and one without a connection gets the
		// check-network message.
		if (HttpManager.isConnectingToInternet(this)) {
			Toast.makeText(this, "登录失败,请重试!", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "登录失败,请检查网络是否可用!", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
