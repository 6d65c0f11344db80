/*
 * Collects a contact (an email address or a mobile number) and feedback text, validates them on
 * the title bar's confirm button, then posts them with the cached user's id and name. onClick runs
 * its checks in a fixed order: contact present, then contact format, then content present. It
 * shows one toast for the first check that fails, so only fully valid input reaches submitData.
 * The loading dialog opened before submitData is closed in both response callbacks. A trimmed
 * reply of "1" thanks the user and closes the page; any other reply leaves the typed input in
 * place for another try.
 */
package com.ixvovel.b02.sgybqks.ui;

import android.app.Activity;
import android.os.Bundle;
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
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.data.VipUserCache;
import com.ixvovel.b02.sgybqks.net.AsyncHttpClient;
import com.ixvovel.b02.sgybqks.net.AsyncHttpResponseHandler;
import com.ixvovel.b02.sgybqks.net.RequestParams;
import com.ixvovel.b02.sgybqks.utils.CalculateUtil;
import com.ixvovel.b02.sgybqks.utils.EmailUtils;
import com.ixvovel.b02.sgybqks.utils.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 建议反馈页面
 * @Title: FeedbackActivity.java
 */
public class FeedbackActivity extends Activity implements OnClickListener {

	/**
	 * Stored as fields because onClick reads both inputs long after initView has found them.
	 */
	private EditText et_contact; // 联系方式
	private EditText et_content; // 反馈内容
	private Button right_btn; // 标题右按钮
	private AsyncHttpClient client;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_layout);

		client = new AsyncHttpClient(this);

		initView(); // 初始化所有控件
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

	// 初始化所有控件
	private void initView() {
		View title_layout = findViewById(R.id.top_layout);
		CalculateUtil.setTitleParams(title_layout);

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("建议反馈");

		ImageButton btn_left = (ImageButton) findViewById(R.id.left_btn);
		btn_left.setOnClickListener(this);

		right_btn = (Button) findViewById(R.id.right_btn);
		right_btn.setText("确定");
		right_btn.setOnClickListener(this);
		// Made visible here because it serves as the submit action that onClick handles under
		// right_btn.
		right_btn.setVisibility(View.VISIBLE);

		CalculateUtil.calculateTextSize(tv_title, Constants.TITLE_SIZE);
		CalculateUtil.calculateViewSize(btn_left, Constants.BACKBTN_WIDTH, Constants.BACKBTN_HEIGHT);
		CalculateUtil.calculateViewSize(right_btn, Constants.RIGHTBTN_WIDTH, Constants.RIGHTBTN_HEIGHT);
		CalculateUtil.calculateTextSize(right_btn, Constants.RIGHT_TITLE_SIZE);

		et_contact = (EditText) findViewById(R.id.et_contact);
		et_content = (EditText) findViewById(R.id.et_content);

		CalculateUtil.calculateViewSize(et_contact, 572, 93);
		CalculateUtil.calculateViewSize(et_content, 572, 480);

		TextView textView2 = (TextView) findViewById(R.id.textView2);
		CalculateUtil.calculateTextSize(textView2, 36);
		TextView textView3 = (TextView) findViewById(R.id.textView3);
		TextView textView4 = (TextView) findViewById(R.id.textView4);
		CalculateUtil.calculateTextSize(textView3, 30);
		CalculateUtil.calculateTextSize(textView4, 30);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.left_btn:
				finish();
				break;

			case R.id.right_btn: // 提交
				// Both values are read at click time, exactly as typed, with no trimming.
				String text_contact = et_contact.getText().toString();
				String text_content = et_content.getText().toString();

				if (!StringUtils.isEmpty(text_contact)) {
					// Either format is accepted: a value that passes checkEmail or isMobileNO goes
					// on, so the same field can carry an email address or a phone number.
					if (EmailUtils.checkEmail(text_contact) || EmailUtils.isMobileNO(text_contact)) {
						if (!StringUtils.isEmpty(text_content)) {// 联系方式格式正确
							// The dialog opens only after every check passes, so no validation
							// toast is ever shown under a spinner.
							LoadingDialog.isLoading(this);
							submitData(text_contact, text_content);
						} else { // 反馈内容为空
							Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
						}
					} else { // 联系方式格式不正确
						Toast.makeText(this, "请输入正确的联系方式", Toast.LENGTH_SHORT).show();
					}
				} else { // 联系方式为空
					Toast.makeText(this, "请输入您的联系方式", Toast.LENGTH_SHORT).show();
				}
				break;
		}

	}

	// 提交数据
	private void submitData(String text_contact, String text_content) {
		// The user id and name come from VipUserCache at submit time, not from the Intent that
		// started this page.
		VipUserCache userCache = new VipUserCache(this);
		String userId = userCache.getUserId();
		String userName = userCache.getUserName();

		RequestParams param = new RequestParams();
		param.put("userId", userId);
		// The contact is sent under the key "phone" even when it is an email address.
		param.put("phone", text_contact);
		param.put("content", text_content);
		// Every submission from this screen sends the fixed string "3" as comefrom; only the user
		// fields and the two inputs vary.
		param.put("comefrom", "3");
		param.put("userName", userName); // 用户登录名

		client.post("http://service.example:8080/alliance/front/feedback/addFeedBack", param,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						LoadingDialog.finishLoading();

						if (!StringUtils.isEmpty(result)) {
							try {
								// The reply is trimmed before comparison, so " 1 " succeeds. "2"
								// and any other text show the same retry toast.
								if (result.trim().equals("1")) {// 成功
									Toast.makeText(FeedbackActivity.this, "提交成功，谢谢您的建议反馈。",
											Toast.LENGTH_SHORT).show();
									// The page closes, and the typed text is discarded, only after
									// a successful reply.
									finish();
								} else if (result.trim().equals("2")) { // 失败
									Toast.makeText(FeedbackActivity.this, "提交失败,请重试。", Toast.LENGTH_SHORT)
											.show();
								} else {
									Toast.makeText(FeedbackActivity.this, "提交失败,请重试。", Toast.LENGTH_SHORT)
											.show();
								}
							} catch (Exception e) {
							}

						} else {
							// An empty reply is not read as a verdict; connectivity decides
							// between a network hint and a plain retry message.
							boolean toInternet = HttpManager.isConnectingToInternet(FeedbackActivity.this);
							if (!toInternet) {
								Toast.makeText(FeedbackActivity.this, "提交失败,请检查网络是否可用。",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(FeedbackActivity.this, "提交失败,请重试。", Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						LoadingDialog.finishLoading();

						// A transport failure runs the same connectivity check, with its own
						// wording for the offline case.
						boolean toInternet = HttpManager.isConnectingToInternet(FeedbackActivity.this);
						if (!toInternet) {
							Toast.makeText(FeedbackActivity.this, "请求失败,请检查网络是否可用。", Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(FeedbackActivity.this, "提交失败,请重试。", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
}
