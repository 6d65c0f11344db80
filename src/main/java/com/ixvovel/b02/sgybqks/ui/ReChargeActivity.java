/*
 * Submits a reading card number and password for the logged-in user's recharge request. onCreate
 * builds the views, loads the user id from VipUserCache and sends the confirm and back buttons to
 * onClick. Confirm calls submitData, which posts the user id, card and password as typed. The
 * handler parses the response XML into a status code: 6 shows success and closes the screen, and 1
 * to 5 each show their own error toast. An empty body or a transport failure shows a retry or
 * check-network toast, chosen by current connectivity.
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

public class ReChargeActivity extends Activity implements View.OnClickListener {
	private AsyncHttpClient client;
	private TextView confirmReCharge;
	private TextView tv_Title;
	private Context mContext;

	private EditText cardNO;
	private EditText cardPassword;
	private String userId;
	private ImageButton leftButton;
	private View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first: it sets mContext, which initData passes to the client and the
		// user cache, and it finds the buttons that addOnClickListener needs.
		initView();
		initData();
		addOnClickListener();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// mContext is also used by the response handler's toasts.
		mContext = ReChargeActivity.this;
		setContentView(R.layout.activity_re_charge);
		// The title and back button live inside the title bar layout, so they are looked up from
		// that view.
		view = findViewById(R.id.title_layout);
		tv_Title = (TextView) view.findViewById(R.id.tv_title);
		leftButton = (ImageButton) view.findViewById(R.id.left_btn);
		confirmReCharge = (TextView) findViewById(R.id.confirm_recharge);
		this.cardNO = (EditText) findViewById(R.id.cardNO);
		this.cardPassword = (EditText) findViewById(R.id.cardpassword);
		tv_Title.setText("阅读卡充值");
	}

	/**
	 * 初始化数据，未登录时跳转到登录页
	 */
	private void initData() {
		this.client = new AsyncHttpClient(mContext);
		VipUserCache userCache = new VipUserCache(mContext);
		userId = userCache.getUserId();
		// Null and empty both count as not logged in; the login screen opens on top, and this
		// activity stays open.
		if (userId == null || userId.equals("")) {
			Toast.makeText(mContext, "用户尚未登录,请先登录", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(ReChargeActivity.this,
					LoginActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 添加点击响应事件
	 */
	private void addOnClickListener() {
		confirmReCharge.setOnClickListener(this);
		leftButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both buttons share this listener, so the click is routed by view id.
		switch (v.getId()) {
		case R.id.confirm_recharge:
			submitData(userId);
			break;
		case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交数据
	 * 
	 * @param userId
	 *            用户Id
	 */
	private void submitData(String userId) {
		// 输入的卡号
		String cardNo = "" + cardNO.getText();
		// 输入的密码
		String passWord = "" + cardPassword.getText();

		// Both inputs were built by concatenating with "", so an empty field is sent as an empty
		// string, not null.
		RequestParams param = new RequestParams();
		param.put("userId", userId);
		param.put("card", cardNo);
		param.put("passWord", passWord);
		client.post("http://reader.example:8080/alliance/"
				+ "front/readCard/cardRecharge", param,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						Log.i("info", "result的数值为:" + result);
						// The loading dialog is dismissed first, so it closes on every success
						// callback.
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
								// The status is trimmed before comparing; "6" is the only code
								// that closes the screen.
								if (!StringUtils.isEmpty(status)
										&& status.trim().equals("6")) {
									Toast.makeText(mContext, "充值成功",
											Toast.LENGTH_SHORT).show();
									finish();
								} else if (!StringUtils.isEmpty(status)
										&& status.trim().equals("1")) {
									Toast.makeText(mContext, "卡号不能为空",
											Toast.LENGTH_SHORT).show();
								} else if (!StringUtils.isEmpty(status)
										&& status.trim().equals("2")) {
									Toast.makeText(mContext, "卡号不存在",
											Toast.LENGTH_SHORT).show();
								} else if (!StringUtils.isEmpty(status)
										&& status.trim().equals("3")) {
									Toast.makeText(mContext, "密码不正确",
											Toast.LENGTH_SHORT).show();
								} else if (!StringUtils.isEmpty(status)
										&& status.trim().equals("4")) {
									Toast.makeText(mContext, "阅读卡已过期",
											Toast.LENGTH_SHORT).show();
								} else if (!StringUtils.isEmpty(status)
										&& status.trim().equals("5")) {
									// Statuses outside 1 to 6, including an empty one, show no
									// toast.
									Toast.makeText(mContext, "充值失败",
											Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								// An encoding or parsing exception ends in the generic retry
								// toast.
								Toast.makeText(mContext, "充值失败，请重试!",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							// An empty body is treated like a failure, and connectivity decides
							// which message is shown.
							boolean internet = HttpManager
									.isConnectingToInternet(ReChargeActivity.this);
							if (internet) {
								Toast.makeText(ReChargeActivity.this,
										"充值失败，请重试!", Toast.LENGTH_SHORT)
										.show();
							} else {

								Toast.makeText(ReChargeActivity.this,
										"充值失败，请查看网络是否可用",
										Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// A transport failure uses the same connectivity test to choose between
						// the retry and check-network messages.
						boolean internet = HttpManager
								.isConnectingToInternet(ReChargeActivity.this);
						if (internet) {
							Toast.makeText(ReChargeActivity.this, "充值失败，请重试!",
									Toast.LENGTH_SHORT).show();
						} else {

							Toast.makeText(ReChargeActivity.this,
									"充值失败，请查看网络是否可用", Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
	}
}
