/*
 * Lets the user set a numeric reading-card payment password. onCreate builds the views, reads the
 * stored user id from VipUserCache and sends the confirm and back buttons to onClick. Confirm
 * calls submitData, which checks the input against a 6-to-18-digit pattern on the device before
 * posting the password and user id. The handler parses the returned XML into a status code, maps
 * it to a toast and closes the screen on success. An empty body or a failed request gives either a
 * retry toast or a check-network toast, chosen by current connectivity.
 */
package com.ixvovel.b02.sgybqks.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.hor.common.HttpManager;
import com.hor.common.StringUtils;
import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.data.VipUserCache;
import com.ixvovel.b02.sgybqks.net.AsyncHttpClient;
import com.ixvovel.b02.sgybqks.net.AsyncHttpResponseHandler;
import com.ixvovel.b02.sgybqks.net.RequestParams;
import com.ixvovel.b02.sgybqks.utils.LoadingDialog;
import com.ixvovel.b02.sgybqks.utils.XMLPullUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.horner.wifi.util.ToastUtil;

public class PasswordSettingActivity extends Activity implements		View.OnClickListener {
	private Context mContext;
	private EditText passwordSetting;
	private TextView confirm_Button;
	private TextView tv_Title;
	private ImageButton leftButton;
	private View view;
	private AsyncHttpClient client;
	/**
	 * Read once in initData and reused by every confirm tap; it can be null or empty when no user
	 * is logged in.
	 */
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: initView finds the widgets that initData writes the title into and that
		// addClickListener attaches to, so reordering would dereference null views.
		initView();
		initData();
		addClickListener();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// The layout must be set before any findViewById call below, or every lookup returns null.
		setContentView(R.layout.activity_passwordsetting);
		/* 下面这段代码是获得自定义标题栏中的控件 */
		view = findViewById(R.id.title_layout);
		// The title and back button are looked up inside the title bar layout, not the whole
		// window.
		tv_Title = (TextView) view.findViewById(R.id.tv_title);
		leftButton = (ImageButton) view.findViewById(R.id.left_btn);
		confirm_Button = (TextView) findViewById(R.id.confirm_passwordsetting);
		/* 下面这个控件是密码输入框 */
		passwordSetting = (EditText) findViewById(R.id.passwordsetting);
	}

	/**
	 * 初始化数据，未登录时跳转到登录页
	 */
	private void initData() {
		// mContext is also used by the response handler's toasts after the request returns.
		mContext = PasswordSettingActivity.this;
		tv_Title.setText("阅读卡密码设置");
		VipUserCache vip = new VipUserCache(mContext);
		client = new AsyncHttpClient(mContext);
		userId = vip.getUserId();
		// Null and empty both count as not logged in; the login screen is opened on top, and this
		// activity is not finished.
		if (userId == null || userId.equals("")) {
			ToastUtil.showShortToast(mContext, "当前用户尚未登录,请先登录!");
			Intent intent = new Intent(PasswordSettingActivity.this,
					LoginActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 添加监听事件
	 */
	private void addClickListener() {
		confirm_Button.setOnClickListener(this);
		leftButton.setOnClickListener(this);
	}

	/**
	 * 响应监听事件
	 */
	@Override
	public void onClick(View v) {
		// Both buttons share this listener, so the click is routed by view id.
		switch (v.getId()) {
		case R.id.confirm_passwordsetting:
			submitData(userId);
			break;
		case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}
	}

	private Boolean isNumber(String word) {
		// The anchors force the whole input to match: "123456" passes, "12345" (five digits) and
		// "12345a" fail.
		String regEx = "^\\d{6,18}$";
		Pattern pat = Pattern.compile(regEx);
		Matcher matcher = pat.matcher(word);
		return matcher.matches();
	}

	/**
	 * 数据提交
	 * 
	 * @param userId
	 *            用户Id
	 */
	private void submitData(String userId) {
		// 输入的密码
		String passWord = "" + passwordSetting.getText();
		// 判断密码格式
		if (!isNumber(passWord)) {
			// A rejected format stops here, and no request is sent.
			ToastUtil.showShortToast(mContext, "只能输入6-18位的数字");
		} else {
			// The password and user id are the only fields posted.
			RequestParams param = new RequestParams();
			param.put("pwd", passWord);
			param.put("userId", userId);
			client.post("http://reader.example:8080/alliance/"
					+ "front/readCard/setPayPassword", param,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String result) {
							super.onSuccess(result);
							Log.i("info", "result的数值为:" + result);
							// The loading dialog is dismissed before the body is inspected, so it
							// closes on every success callback.
							LoadingDialog.finishLoading();
							if (!StringUtils.isEmpty(result)) {
								try {
									// The response text is turned back into UTF-8 bytes because
									// XMLPullUtil.getStatus reads from a stream.
									InputStream is_status = new ByteArrayInputStream(
											result.getBytes("UTF-8"));
									String status = XMLPullUtil
											.getStatus(is_status);
									Log.i("info", "状态码的值为:" + status);
									// The status is trimmed, so surrounding whitespace still
									// matches; "3" is the only code that closes the screen.
									if (!StringUtils.isEmpty(status)
											&& status.trim().equals("3")) {
										Toast.makeText(mContext, "设置密码成功",
												Toast.LENGTH_SHORT).show();
										finish();
									} else if (!StringUtils.isEmpty(status)
											&& status.trim().equals("1")) {
										Toast.makeText(mContext, "用户ID不能为空",
												Toast.LENGTH_SHORT).show();
									} else if (!StringUtils.isEmpty(status)
											&& status.trim().equals("2")) {
										Toast.makeText(mContext, "用户不存在",
												Toast.LENGTH_SHORT).show();
									} else if (!StringUtils.isEmpty(status)
											&& status.trim().equals("3")) {
										Toast.makeText(mContext, "密码不正确",
												Toast.LENGTH_SHORT).show();
									} else if (!StringUtils.isEmpty(status)
											&& status.trim().equals("4")) {
										// Any other status, including an empty one, falls through
										// and shows no toast.
										Toast.makeText(mContext,
												"支付密码必须是6-18为数字",
												Toast.LENGTH_SHORT).show();
									}
								} catch (Exception e) {
									// An encoding or parsing exception ends in the generic retry
									// toast.
									Toast.makeText(mContext, "设置支付密码失败，请重试!",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								// An empty body is treated like a failure, and connectivity
								// decides which message is shown.
								boolean internet = HttpManager
										.isConnectingToInternet(PasswordSettingActivity.this);
								if (internet) {
									Toast.makeText(PasswordSettingActivity.this,
											"设置支付密码失败，请重试!", Toast.LENGTH_SHORT)
											.show();
								} else {

									Toast.makeText(PasswordSettingActivity.this,
											"设置支付密码失败，请查看网络是否可用",
											Toast.LENGTH_SHORT).show();
								}
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							// A transport failure uses the same connectivity test to pick a retry
							// or check-network message.
							boolean internet = HttpManager
									.isConnectingToInternet(PasswordSettingActivity.this);
							if (internet) {
								Toast.makeText(PasswordSettingActivity.this,
										"设置支付密码失败，请重试!", Toast.LENGTH_SHORT)
										.show();
							} else {

								Toast.makeText(PasswordSettingActivity.this,
										"设置支付密码失败，请查看网络是否可用",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}
}
