/*
 * Lets the user change their nickname. initView sizes the title bar and input with CalculateUtil,
 * shows the current nickname (or the email as a fallback) from VipUserCache, and keeps the
 * userName that identifies the account. The confirm button rejects empty input, shows a loading
 * dialog and posts userName and the new nickname. The XML reply's status decides the outcome: "0"
 * saves the nickname locally, sets result 300 and closes, "6" reports a duplicate name, and
 * anything else reports failure.
 */
package com.ixvovel.b02.sgybqks.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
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
import com.ixvovel.b02.sgybqks.utils.LoadingDialog;
import com.ixvovel.b02.sgybqks.utils.XMLPullUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class ModifyNameActivity extends Activity implements View.OnClickListener {

	private EditText et_new_name;
	private AsyncHttpClient client;
	/**
	 * Read from VipUserCache in initView and sent with the request to identify whose nickname
	 * changes.
	 */
	private String userName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifyname_layout);
		client = new AsyncHttpClient(this);
		initView();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		View top_layout = findViewById(R.id.top_layout);
		CalculateUtil.setTitleParams(top_layout);

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("个人资料");
		ImageButton left_btn = (ImageButton) findViewById(R.id.left_btn);
		left_btn.setOnClickListener(this);
		Button right_btn = (Button) findViewById(R.id.right_btn);
		right_btn.setVisibility(View.VISIBLE);
		right_btn.setText("确定");
		right_btn.setOnClickListener(this);

		CalculateUtil.calculateTextSize(tv_title, Constants.TITLE_SIZE);
		CalculateUtil.calculateViewSize(left_btn, Constants.BACKBTN_WIDTH, Constants.BACKBTN_HEIGHT);
		CalculateUtil.calculateViewSize(right_btn, Constants.RIGHTBTN_WIDTH, Constants.RIGHTBTN_HEIGHT);
		CalculateUtil.calculateTextSize(right_btn, Constants.RIGHT_TITLE_SIZE);

		TextView tv_ori_name = (TextView) findViewById(R.id.tv_ori_name);
		TextView ori_name = (TextView) findViewById(R.id.ori_name);
		et_new_name = (EditText) findViewById(R.id.et_new_name);

		CalculateUtil.calculateViewSize(et_new_name, 570, 82);
		CalculateUtil.calculateTextSize(tv_ori_name, 32);
		CalculateUtil.calculateTextSize(ori_name, 32);
		CalculateUtil.calculateTextSize(et_new_name, 32);

		VipUserCache userCache = new VipUserCache(this);
		String userNickName = userCache.getNickName();
		String userEmail = userCache.getUserEmail();
		userName = userCache.getUserName();
		// The nickname takes priority, then the email; if both are empty the label keeps its
		// layout text.
		if (!StringUtils.isEmpty(userNickName)) {
			ori_name.setText(userNickName);
		} else if (!StringUtils.isEmpty(userEmail)) {
			ori_name.setText(userEmail);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn:
			// Final so the response handler can save this exact value to the cache on success.
			final String new_name_text = et_new_name.getText().toString();
			if (!StringUtils.isEmpty(new_name_text)) {
				// The loading dialog opened here is closed in both onSuccess and onFailure.
				LoadingDialog.isLoading(this);
				submitData(new_name_text);
			} else {
				Toast.makeText(this, "请输入新昵称", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	private void submitData(final String new_name_text) {
		RequestParams param = new RequestParams();
		param.put("userName", userName);
		param.put("nickName", new_name_text);
		client.post("http://api.example:8080/alliance/front/updateNickName", param, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				LoadingDialog.finishLoading();
				// An empty body is treated as a failure, and the message depends on connectivity.
				if (!StringUtils.isEmpty(result)) {
					try {
						// The body is turned into a UTF-8 byte stream because XMLPullUtil parses
						// from an InputStream; any parsing or encoding exception lands in the
						// catch below with the generic failure toast.
						InputStream is_status = new ByteArrayInputStream(
								result.getBytes("UTF-8"));
						String status = XMLPullUtil.getStatus(is_status);
						// Status is trimmed so surrounding whitespace still matches "0"; an empty
						// status falls through to the generic failure branch.
						if (!StringUtils.isEmpty(status)
								&& status.trim().equals("0")) {
							VipUserCache userCache = new VipUserCache(
									ModifyNameActivity.this);
							userCache.setNickName(new_name_text);
							// Result code 300 tells the calling activity the nickname changed; the
							// cache is updated first so the caller can read the new value.
							setResult(300);
							finish();
						} else if (status.trim().equals("6")) {
							Toast.makeText(ModifyNameActivity.this, "昵称已存在",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(ModifyNameActivity.this,
									"昵称修改失败，请重试。", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						Toast.makeText(ModifyNameActivity.this,
								"昵称修改失败，请重试。", Toast.LENGTH_SHORT).show();
					}
				} else {
					boolean internet = HttpManager
							.isConnectingToInternet(ModifyNameActivity.this);
					if (internet) {
						Toast.makeText(ModifyNameActivity.this, "昵称修改失败，请重试。",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ModifyNameActivity.this,
								"昵称修改失败，请查看网络是否可用", Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// Closes the dialog opened in onClick, then chooses the toast by whether a network
				// connection is available.
				LoadingDialog.finishLoading();
				boolean internet = HttpManager
						.isConnectingToInternet(ModifyNameActivity.this);
				if (internet) {
					Toast.makeText(ModifyNameActivity.this, "昵称修改失败，请重试。",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ModifyNameActivity.this, "昵称修改失败，请查看网络是否可用",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
