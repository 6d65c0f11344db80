/*
 * Completes a password reset. The launching Intent supplies a validation entity and a phone
 * number, and the code typed here is checked against the code in that entity. The new password is
 * then checked locally and posted, with the phone number and the entity's creation date, to a
 * reset endpoint. The XML reply carries a status that picks a toast, and status "5" returns result
 * 1001 and closes the screen. onCreate must run before any click, because it fills code,
 * dateCreated and phoneNumber, which submitNewPwdInfo reads.
 */
package com.ixvovel.b02.sgybqks.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.hor.common.HttpManager;
import com.hor.common.StringUtils;
import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.bean.response.ForgetPwdValidCodeEntity;
import com.ixvovel.b02.sgybqks.net.AsyncHttpClient;
import com.ixvovel.b02.sgybqks.net.AsyncHttpResponseHandler;
import com.ixvovel.b02.sgybqks.net.RequestParams;
import com.ixvovel.b02.sgybqks.utils.LoadingDialog;
import com.ixvovel.b02.sgybqks.utils.TextHelper;
import com.ixvovel.b02.sgybqks.utils.XMLPullUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.horner.wifi.util.ToastUtil;

/**
 * The activity is its own click listener, and onClick sends the back button and the submit button
 * to their handlers.
 */
public class ForgetCompleteActivity extends Activity implements View.OnClickListener{
	
	private View top_layout;
	private ImageButton leftBtn;
	private TextView tvTitle;
	
	private EditText codeText;
	private EditText newpass;
	private Button button;
	private AsyncHttpClient client;
	private Button exit_btn;
	
	/**
	 * These three stay null when the Intent has no entity; a typed code then never matches,
	 * because equals(null) returns false.
	 */
	private String dateCreated;
	private String code;
	private String phoneNumber;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetcomplete_layout);
		client=new AsyncHttpClient(this);
		initView();
		Intent intent = getIntent();
		if (intent != null) {
			// Both extras are read by fixed keys. code comes from the entity's top level and
			// dateCreated from its data part.
			ForgetPwdValidCodeEntity entity = (ForgetPwdValidCodeEntity)intent.getSerializableExtra("ForgetPwdValidCodeEntity");
			phoneNumber = intent.getStringExtra("PhoneNumber");
			if (entity != null) {
				dateCreated = entity.getData().getDateCreated();
				code = entity.getCode();
			}
		}
	}
	
	private void initView() {
		top_layout = findViewById(R.id.title_layout);
		leftBtn = (ImageButton) top_layout.findViewById(R.id.left_btn);
		tvTitle = (TextView) top_layout.findViewById(R.id.tv_title);
		codeText = (EditText) findViewById(R.id.yan);
		newpass = (EditText) findViewById(R.id.new_passworde);
		// The submit button has the id exit_btn, and onClick matches that id to start submission.
		button = (Button) findViewById(R.id.exit_btn);
		button.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		tvTitle.setText("密码重置");
	}	
	
	/**
	 * Blocking GET with 3-second connect and read timeouts. It returns the response entity only
	 * for HTTP 200, otherwise null, and network errors surface as the declared exceptions; Android
	 * forbids such a call on the main thread.
	 */
	public static HttpEntity getHttpEntity(String url) throws ClientProtocolException, IOException {
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setSoTimeout(httpParams, 3000); // 设置等待数据超时3秒
		HttpConnectionParams.setConnectionTimeout(httpParams, 3000); // 设置连接超时3秒
		HttpClient client = new DefaultHttpClient(httpParams);
		HttpGet httpGet = new HttpGet(url);
		HttpResponse httpResponse = client.execute(httpGet);
		if (httpResponse.getStatusLine().getStatusCode() == 200) {
			return httpResponse.getEntity();
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.exit_btn:
			submitNewPwdInfo();
			break;

		default:
			break;
		}
	}

	/**
	 * Checks run in order: empty code, code mismatch, a password shorter than 8 characters, any
	 * Chinese character, then emoji. The first failure shows a toast and stops, for example
	 * "abc1234" fails on length 7 before the character checks run.
	 */
	private void submitNewPwdInfo() {
		String validString = codeText.getText().toString().trim();
		String passwords = newpass.getText().toString().trim();
		if (TextUtils.isEmpty(validString)) {
			ToastUtil.showLongToast(this, "验证码不能为空!");
		} else if (!validString.equals(code)) {
			ToastUtil.showLongToast(this, "验证码不正确, 请检查后重新输入!");
		} else if (TextUtils.isEmpty(passwords) || passwords.length()<8) {
			Toast.makeText(this.getApplicationContext(), "请输入8-16位新密码!",Toast.LENGTH_SHORT).show();
		}else{
			boolean flag = false;
			char[] chars = passwords.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				char c = chars[i];
				flag = TextHelper.isChinese(c);
				if (flag) {
					ToastUtil.showLongToast(this, "请入正确输入，密码不能有汉字");
					return;
				}
			}
			// 判断是否含有特殊字符
			TextHelper.filterEmoji(passwords);
			if (TextHelper.hasEmoji) {
				ToastUtil.showLongToast(this, "请入正确输入，密码不能特殊符号");
				return;
			}
			RequestParams param=new RequestParams();
			param.put("userName", phoneNumber);
			param.put("password", passwords);
			// The creation date taken from the validation entity is sent under the key
			// "dateGreated".
			param.put("dateGreated", dateCreated);
			// The request runs asynchronously, and its outcome arrives in the handler callbacks
			// below.
			client.post("http://service.example:8080/alliance/front/login/resetPWD", param, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(String bodyContent) {
					Log.e("result:...///", bodyContent);
					super.onSuccess(bodyContent);
					LoadingDialog.finishLoading();
					if (!StringUtils.isEmpty(bodyContent)) {
						try {
							// The body is turned into UTF-8 bytes so XMLPullUtil can read the
							// status from a stream; the status is trimmed before each comparison.
							InputStream is_status = new ByteArrayInputStream(bodyContent.getBytes("UTF-8"));
							String status = XMLPullUtil.getStatus(is_status);
							Log.e("status...///", status);
							// Status 1 means an empty login name, 2 an empty password, 3 an
							// unknown login name, 4 an expired code and 5 success.
							if(status.trim().equals("1")){
								Toast.makeText(ForgetCompleteActivity.this, "登录名不能为空",Toast.LENGTH_SHORT).show();
							}else if(status.trim().equals("2")){
								Toast.makeText(ForgetCompleteActivity.this, "密码不能为空",Toast.LENGTH_SHORT).show();
							}else if(status.trim().equals("3")){
								Toast.makeText(ForgetCompleteActivity.this, "登录名不存在",Toast.LENGTH_SHORT).show();
							}else if(status.trim().equals("4")){
								Toast.makeText(ForgetCompleteActivity.this, "验证码失效",Toast.LENGTH_SHORT).show();
							}else if(status.trim().equals("5")){
								Toast.makeText(ForgetCompleteActivity.this, "密码重置成功",Toast.LENGTH_SHORT).show();
								Intent intent = new Intent();
								intent.putExtra("Status", "OK");
								// Result code 1001 with Status=OK tells the caller that the reset
								// succeeded.
								ForgetCompleteActivity.this.setResult(1001, intent);
								ForgetCompleteActivity.this.finish();
							}else{
								Toast.makeText(ForgetCompleteActivity.this, "",Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
						}
					} else {
						// An empty body is handled like a failure: the connectivity check chooses
						// between the "check network" and "retry" messages.
						boolean network = HttpManager.isConnectingToInternet(ForgetCompleteActivity.this);
						if (!network) {
							Toast.makeText(ForgetCompleteActivity.this, "请求失败,请检查网络是否可用。", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(ForgetCompleteActivity.this, "找回失败，请重试。", Toast.LENGTH_SHORT).show();
						}
					}
				}
				@Override
				public void onFailure(Throwable error, String content) {
					// Shows the same two messages as an empty body, chosen by whether the device
					// has connectivity.
					super.onFailure(error, content);
					boolean network = HttpManager.isConnectingToInternet(ForgetCompleteActivity.this);
					if (!network) {
						Toast.makeText(ForgetCompleteActivity.this, "请求失败,请检查网络是否可用。", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ForgetCompleteActivity.this, "找回失败，请重试。", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}
	
}
