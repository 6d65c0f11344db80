/*
 * Starts password recovery: the user enters a mobile number, which is checked locally and then
 * posted as userName to request a verification code. A reply that passes the status filter is
 * parsed with Gson into ForgetPwdValidCodeEntity. It is passed, together with the number, to
 * ForgetCompleteActivity, which is started for result with request code 1001. When that screen
 * returns result code 1001 with Status "OK", onActivityResult closes this page too, so the
 * recovery flow unwinds in one step. Replies the filter rejects go through
 * ForgetPwdValidCodeEntity.getStatus and are shown as a long toast.
 */
package com.ixvovel.b02.sgybqks.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hor.common.HttpManager;
import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.bean.response.ForgetPwdValidCodeEntity;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.net.AsyncHttpClient;
import com.ixvovel.b02.sgybqks.net.AsyncHttpResponseHandler;
import com.ixvovel.b02.sgybqks.net.RequestParams;
import com.ixvovel.b02.sgybqks.utils.CalculateUtil;
import com.ixvovel.b02.sgybqks.utils.EmailUtils;
import com.ixvovel.b02.sgybqks.utils.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 忘记密码界面
 * @Title: ForgetActivity.java
 */
public class ForgetActivity extends Activity implements OnClickListener {

	private AsyncHttpClient client;
	private EditText userPhoneView;
	/**
	 * Kept as a field; the title text view is looked up inside it rather than in the whole content
	 * view.
	 */
	private View top_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_layout);

		client = new AsyncHttpClient(this);

		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 页面统计开始
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The result code, not the request code, is compared with 1001. Any other result, a null
		// Intent, or a Status other than "OK" leaves this page open for another try.
		if (resultCode == 1001) {
			if (data != null) {
				String status = data.getStringExtra("Status");
				if (!TextUtils.isEmpty(status)) {
					if (status.equals("OK")) {
						finish();
					}
				}
			}
		}

	}

	private void initView() {
		top_layout = findViewById(R.id.title_layout);
		CalculateUtil.setTitleParams(top_layout);

		TextView tv_title = (TextView) top_layout.findViewById(R.id.tv_title);
		tv_title.setText("密码找回");

		ImageButton left_btn = (ImageButton) findViewById(R.id.left_btn);
		left_btn.setOnClickListener(this);
		CalculateUtil.calculateViewSize(left_btn, Constants.BACKBTN_WIDTH, Constants.BACKBTN_HEIGHT);

		Button btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);

		// The field is validated only as a mobile number in sendPhoneValidCode, whatever its id
		// says.
		userPhoneView = (EditText) findViewById(R.id.et_email);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.left_btn:
				finish();
				break;

			case R.id.btn_next:
				sendPhoneValidCode();
				break;

		}
	}

	// 将数据发送到服务端
	private void sendPhoneValidCode() {
		// The number is trimmed before both the checks and the request. It is final so the success
		// callback can put it into the next screen's Intent.
		final String phone_number = userPhoneView.getText().toString().trim();
		// An empty value or one that isMobileNO rejects never reaches the network; it gets the
		// toast at the end of this method instead.
		if ((!TextUtils.isEmpty(phone_number)) && (EmailUtils.isMobileNO(phone_number))) {
			LoadingDialog.isLoading(this);

			RequestParams param = new RequestParams();
			param.put("userName", phone_number);
			client.post("http://service.example:8080/alliance/front/login/sendPhonegetPWD?", param,
					new AsyncHttpResponseHandler() {
						private String dateCreated;
						private String code;
						private JSONObject data;

						@Override
						public void onSuccess(String result) {
							super.onSuccess(result);
							LoadingDialog.finishLoading();

							// A reply is treated as data only when it is non-empty, is not the
							// bare text "1001", and is not a status reply, meaning text containing
							// "<STATUS>" that is longer than 8 characters. For example, "1001" or
							// a "<STATUS>…" body goes to the toast, while a JSON body is parsed.
							if (!TextUtils.isEmpty(result) && !result.equals("1001")
									&& (!(result.contains("<STATUS>") && result.length() > 8))) {
								try {
									Gson gson = new Gson();
									ForgetPwdValidCodeEntity entity = gson.fromJson(result,
											ForgetPwdValidCodeEntity.class);

									Intent intent = new Intent(ForgetActivity.this, ForgetCompleteActivity.class);
									intent.putExtra("ForgetPwdValidCodeEntity", entity);
									intent.putExtra("PhoneNumber", phone_number);
									// Started for result so the completion screen's outcome
									// returns to onActivityResult, which can then close this page.
									startActivityForResult(intent, 1001);
								} catch (Exception e) {
								}

							} else {
								// Every rejected reply, including an empty one, is passed to
								// getStatus to produce the message text.
								String statusInfo = ForgetPwdValidCodeEntity.getStatus(result);
								Toast.makeText(ForgetActivity.this, statusInfo, Toast.LENGTH_LONG).show();
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							LoadingDialog.finishLoading();
							// On a transport failure, connectivity decides between a network hint
							// and a retry message.
							boolean connectingToInternet = HttpManager.isConnectingToInternet(ForgetActivity.this);
							if (!connectingToInternet) {
								Toast.makeText(ForgetActivity.this, "请求失败,请检查网络是否可用。", Toast.LENGTH_SHORT)
										.show();
							} else {
								Toast.makeText(ForgetActivity.this, "找回失败，请重试。", Toast.LENGTH_SHORT).show();
							}
						}
					});

		} else {
			Toast.makeText(this, "手机号为空或不匹配!", Toast.LENGTH_SHORT).show();
		}
	}

	@SuppressWarnings("unused")
	protected void showDialog() {
		// The dialog is final so the exit button's listener can dismiss this same instance after
		// it is shown.
		final Dialog dialog = new Dialog(this, R.style.Translucent_NoTitle_Nobg);
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.dialog_password_layout, null);
		Button button_cancel = (Button) view.findViewById(R.id.exit_btn);
		dialog.setContentView(view);
		dialog.show();
		button_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}
}
