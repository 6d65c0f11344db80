/*
 * Runs a phone-number registration screen that checks the number with a server, requests an SMS
 * code, and submits the account. Tapping the code button first posts the phone to a check
 * endpoint. Only when that check does not report the number as taken does it fetch the code and
 * start a 60-second countdown thread, which drives the button through mHandler. The code fetch
 * stores validCode and dateCreated in fields. The register button later compares the typed code
 * with validCode and sends dateCreated with the form. A successful XML reply is copied into
 * VipUserCache as a logged-in user.
 */
package com.ixvovel.b02.sgybqks.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.hor.common.HttpManager;
import com.hor.common.StringUtils;
import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.bean.User;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.customview.BasePasswordKeyListener;
import com.ixvovel.b02.sgybqks.customview.LinkView;
import com.ixvovel.b02.sgybqks.customview.LinkView.OnLinkClickListener;
import com.ixvovel.b02.sgybqks.data.VipUserCache;
import com.ixvovel.b02.sgybqks.utils.CalculateUtil;
import com.ixvovel.b02.sgybqks.utils.EmailUtils;
import com.ixvovel.b02.sgybqks.utils.LoadingDialog;
import com.ixvovel.b02.sgybqks.utils.XMLPullUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the back, register and get-code buttons, dispatched
 * by view id in onClick.
 */
public class RegistActivity extends Activity implements OnClickListener {
	private EditText code;
	private Button btn_getcode;
	private EditText et_username, et_password;
	/**
	 * Holds the top-level "code" field from the last get-code reply. It stays null until a reply
	 * parses, so any typed code fails the equality check in checkAndSubmitRegisterInfo until then.
	 */
	private String validCode;
	private boolean isLinkViewClick = false;
	/**
	 * Holds data.dateCreated from the same get-code reply and is passed unchanged to
	 * submitRegister.
	 */
	private String dateCreated;
	/**
	 * Message kinds for mHandler: START greys out the button, and TICK shows the seconds left. The
	 * end of the countdown uses COUNTDOWN_TICK + 1 rather than a named constant.
	 */
	private static final int COUNTDOWN_START = 0x001;
	private static final int COUNTDOWN_TICK = 0x002;
	/**
	 * Set together with registeredPhone when the server reports a number as taken. Submission is
	 * then blocked only while the typed number equals that same phone.
	 */
	private boolean isRegistered;
	private String registeredPhone;
	/**
	 * Written by checkPhoneRegistered and read later by the background task and by
	 * getPhoneValidCodeAndCountdownTime, so it must be set before either runs.
	 */
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_layout);
		initView();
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

	private void initView() {
		View top_layout = findViewById(R.id.top_layout);
		CalculateUtil.setTitleParams(top_layout);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.title_regist));
		ImageButton left_btn = (ImageButton) findViewById(R.id.left_btn);
		left_btn.setOnClickListener(this);
		CalculateUtil.calculateTextSize(tv_title, Constants.TITLE_SIZE);
		CalculateUtil.calculateViewSize(left_btn, Constants.BACKBTN_WIDTH, Constants.BACKBTN_HEIGHT);
		TextView view = (TextView) findViewById(R.id.textView2);
		LinkView tv_agreement = (LinkView) findViewById(R.id.tv_agreement);
		// The span text is the literal markup string, not parsed HTML. The red colour covers its
		// full length, and setLinkText then receives the whole visible text of the LinkView.
		SpannableString spannableString = new SpannableString(
				"<a href=\"http://www.google.com\">用户协议</a>");

		ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
		spannableString.setSpan(colorSpan, 0, spannableString.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_agreement.append(spannableString);
		tv_agreement.setLinkText(tv_agreement.getText().toString());
		tv_agreement.setOnClickListener(linkViewClickListener);
		tv_agreement.setLinkClickListener(linkClickListener);
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		code = (EditText) findViewById(R.id.code);
		CalculateUtil.calculateTextSize(code, 28);
		CalculateUtil.calculateTextSize(et_username, 28);
		CalculateUtil.calculateTextSize(et_password, 28);
		Button btn_regist = (Button) findViewById(R.id.btn_regist);
		btn_getcode = (Button) findViewById(R.id.btn_getcode);
		btn_getcode.setOnClickListener(this);
		CalculateUtil.calculateTextSize(btn_getcode, 30);
		CalculateUtil.calculateTextSize(btn_regist, 36);
		btn_regist.setOnClickListener(this);
		et_password.setKeyListener(new BasePasswordKeyListener());
	}

	private OnClickListener linkViewClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (isLinkViewClick()) {}
			setLinkViewClick(false);
		}
	};
	/**
	 * Opening the agreement also raises the flag that the plain click listener above resets to
	 * false.
	 */
	private OnLinkClickListener linkClickListener = new OnLinkClickListener() {
		@Override
		public void onLinkClick(View v) {
			Intent intent2 = new Intent(RegistActivity.this,
					AgreementActivity.class);
			startActivity(intent2);
			setLinkViewClick(true);
		}
	};

	public boolean isLinkViewClick() {
		return isLinkViewClick;
	}

	public void setLinkViewClick(boolean isLinkViewClick) {
		this.isLinkViewClick = isLinkViewClick;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.btn_regist:
			checkAndSubmitRegisterInfo();
			break;
		case R.id.btn_getcode:
			checkPhoneRegistered();
			break;
		default:
			break;
		}
	}

	private void checkPhoneRegistered() {
		// The trimmed number is kept in the phone field so the async callbacks and the later code
		// request use the same value.
		phone = et_username.getText().toString().trim();
		if (TextUtils.isEmpty(phone) || !EmailUtils.isMobileNO(phone)) {
			Toast.makeText(this, "手机号为空或者不匹配!", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		AsyncTask<String, String, String> getloadTask = new AsyncTask<String, String, String>() {

			@Override
			protected String doInBackground(String... params) {
				HashMap<String, String> param = new HashMap<String, String>();

				param.put("phone", phone);

				return HttpManager
						.postDataToUrl(
								"http://api.example:8080/alliance/front/login/isRes",
								param);
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				// An empty reply is treated as a failed check. A reply containing "1001" anywhere
				// is treated as already registered. Any other reply proceeds to request a code.
				if (TextUtils.isEmpty(result)) {
					Toast.makeText(RegistActivity.this, "手机号验证失败, 请重试!",
							Toast.LENGTH_LONG).show();
				} else if (result.contains("1001")) {
					Toast.makeText(RegistActivity.this, "该手机号已被注册!",
							Toast.LENGTH_LONG).show();
					
					isRegistered = true;
					registeredPhone = phone;
				} else {
					isRegistered = false;
					getPhoneValidCodeAndCountdownTime();
				}
				
			}

		};
		getloadTask.execute();


	}

	private void getPhoneValidCodeAndCountdownTime() {
		// Locking the number field keeps the phone that received the code identical to the one
		// later submitted.
		et_username.setEnabled(false);
		Toast.makeText(this, "正在获取手机验证码", Toast.LENGTH_SHORT).show();
		getPhoneValidCode(phone);
		// 60-second countdown before the code button becomes usable again
		new Thread() {
			public void run() {
				super.run();
				// Because of the pre-decrement, the loop sends ticks 59 down to 0, which is 60
				// messages one second apart. The end message is then sent after about 60 seconds.
				int seconds = 60;
				Message msg = new Message();
				msg.what = COUNTDOWN_START;
				mHandler.sendMessage(msg);
				while (--seconds >= 0) {
					Message msg1 = new Message();
					msg1.what = COUNTDOWN_TICK;
					msg1.arg1 = seconds;
					mHandler.sendMessage(msg1);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				Message msg2 = new Message();
				msg2.what = COUNTDOWN_TICK + 1;
				mHandler.sendMessage(msg2);
			};
		}.start();
	}


	/**
	 * The task has no onPostExecute. Its only effect is writing dateCreated and validCode from the
	 * background thread for checkAndSubmitRegisterInfo to read later.
	 */
	private void getPhoneValidCode(final String phone) {
		AsyncTask<String, String, String> getloadTask = new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				HashMap<String, String> params1 = new HashMap<String, String>();
				params1.put("phone", phone);
				String result = HttpManager.postDataToUrl("http://203.0.113.36:8080/alliance/front/reg/getcode",
						params1);
				Log.e("phone", result);
				try {
					// On a JSONException both fields keep their earlier values, so a failed reply
					// leaves any previous code in force.
					JSONObject object = new JSONObject(result);
					JSONObject object2 = object.getJSONObject("data");
					dateCreated = object2.getString("dateCreated");
					validCode = object.getString("code");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return validCode;
			}
		};
		getloadTask.execute();
	}

	/**
	 * The checks run in order: number format, the already-registered phone, password length, a
	 * non-empty code, and a code matching validCode. The first failure shows a toast and returns.
	 * For example, a 7-character password stops here even when the code is right.
	 */
	private void checkAndSubmitRegisterInfo() {
		String codes = code.getText().toString().trim();
		String username = et_username.getText().toString().trim();
		String password = et_password.getText().toString().trim();
		if (TextUtils.isEmpty(username) || !EmailUtils.isMobileNO(username)) {
			Toast.makeText(this, "手机号为空或不匹配!", Toast.LENGTH_SHORT).show();
			return;
		}
		if (isRegistered) {
			if (username.equals(registeredPhone)) {
				Toast.makeText(this, "该手机号已被注册!",
						Toast.LENGTH_LONG).show();
				return;
			}
		}
	
		// Only the lower bound of 8 is enforced here; nothing in this method checks an upper
		// length.
		if (TextUtils.isEmpty(password) || password.length() < 8) {
			Toast.makeText(this, "请检查后输入8-16位密码!", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (TextUtils.isEmpty(codes)) {
			Toast.makeText(this, "验证码不能为空!", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!codes.equals(validCode)) {
			Toast.makeText(this, "请检查后输入正确的验证码!", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		submitRegister(password, username, Constants.OFFICEID, dateCreated);
	}

	private void submitRegister(final String password, final String phone,
			final String officeId, final String dateCreated) {
		// The loading dialog opened here is closed at the start of onPostExecute on every outcome.
		LoadingDialog.isLoading(this);
		AsyncTask<String, String, String> loadDataTask = new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("phone", phone);
				param.put("password", password);
				param.put("officeId", officeId);
				param.put("comefrom", "AndroidPad");
				param.put("dateGreated", dateCreated);
				String result = HttpManager.postDataToUrl("http://api.example:8080/alliance/front/reg/userForm",
						param);
				Log.e("register--result", result);
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				LoadingDialog.finishLoading();
				// A non-empty reply is parsed as XML into a User. Any exception during parsing or
				// caching, including a null user, shows the failure toast and keeps the screen
				// open.
				if (!StringUtils.isEmpty(result)) {
					Log.e("czb", result);
					try {
						InputStream is = new ByteArrayInputStream(
								result.getBytes("UTF-8"));
						User user = XMLPullUtil.getUser(is);
						VipUserCache vip = new VipUserCache(RegistActivity.this);
						vip.setUserId(user.getUSERID());
						vip.setUserName(user.getUSERNAME());
						// The password stored is the one typed locally, not a value from the
						// reply.
						vip.setUserPassword(password);
						vip.setUserEmail(user.getEmail());
						vip.setNickName(user.getUSERNICKNAME());
						vip.setphone(user.getPhonenum());
						// Marking the cache as logged in before finish() means the user is signed
						// in straight after registering.
						vip.setIsLogin(true);
						Toast.makeText(RegistActivity.this, "注册成功",
								Toast.LENGTH_SHORT).show();
						RegistActivity.this.finish();
					} catch (Exception e) {
						Toast.makeText(RegistActivity.this, "注册失败,请重试。",
								Toast.LENGTH_SHORT).show();
					}

				} else {
					// With an empty reply, the connectivity check only chooses between a generic
					// retry message and a network message.
					boolean internet = HttpManager
							.isConnectingToInternet(RegistActivity.this);
					if (internet) {
						Toast.makeText(RegistActivity.this, "注册失败,请重试。",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(RegistActivity.this,
								"注册失败,请检查网络是否可用。", Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		};
		loadDataTask.execute("");
	}

	private String getmembername() {
		String name = "CZB";
		for (int i = 0; i < 25; i++) {
			int intValue = (int) (Math.random() * 26 + 97);
			name = name + ((char) intValue);
		}
		System.out.println("随机获取25位字母的会员名字：" + name);
		return name;
	}
	
	/*切换用户登录的提示框*/
	protected void showDialog() {

		final Dialog dialog = new Dialog(this, R.style.Translucent_NoTitle_Nobg);
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_login_layout, null);
		Button button_ok = (Button) view.findViewById(R.id.button_ok);
		Button button_cancel = (Button) view.findViewById(R.id.button_cancel);
		
		button_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				RegistActivity.this.finish();
				Intent intent = new Intent(RegistActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		});
		button_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * The Handler is created during activity construction on the main thread, so handleMessage
	 * runs there. This lets the countdown thread change the button safely by posting messages.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == COUNTDOWN_START) {
				btn_getcode.setEnabled(false);
				btn_getcode.setBackgroundResource(R.drawable.user_getcode_gray);
			} else if (msg.what == COUNTDOWN_TICK) {
				btn_getcode.setText(msg.arg1 + "s");
			} else if (msg.what == COUNTDOWN_TICK + 1) {
				btn_getcode.setEnabled(true);
				btn_getcode.setBackgroundResource(R.drawable.user_getcode);
				btn_getcode.setText("获取验证码");
			}
		}

	};

}
