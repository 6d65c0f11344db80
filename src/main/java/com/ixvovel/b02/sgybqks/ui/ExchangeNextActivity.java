/*
 * Shows the books a redemption code will grant and, once the user confirms, posts the code and
 * user id to the exchange service. The book list, the code and the user id all arrive in the
 * starting Intent. initView reads them once, and the confirm button's listener captures code and
 * userId for exchangeData. The loading dialog opened by the confirm click is closed in both
 * response callbacks. Only a trimmed reply of "1" counts as success, which opens the completion
 * screen and closes this one.
 */
package com.ixvovel.b02.sgybqks.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hor.common.HttpManager;
import com.hor.common.ScreenAdapter;
import com.hor.common.StringUtils;
import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.adapter.BookListAdapter;
import com.ixvovel.b02.sgybqks.bean.Book;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.net.AsyncHttpClient;
import com.ixvovel.b02.sgybqks.net.AsyncHttpResponseHandler;
import com.ixvovel.b02.sgybqks.net.RequestParams;
import com.ixvovel.b02.sgybqks.utils.CalculateUtil;
import com.ixvovel.b02.sgybqks.utils.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 兑换码兑换确认页面
 * @Title: ExchangeNextActivity.java
 */
public class ExchangeNextActivity extends Activity implements OnClickListener {

	/**
	 * Created in onCreate before initView, so it exists by the time either button can be pressed.
	 */
	private AsyncHttpClient client;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_exchange_layout);

		client = new AsyncHttpClient(this);

		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below, so the page session opens and closes with the
		// activity's visibility.
		MobclickAgent.onResume(this); // 页面统计开始
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 初始化控件
	private void initView() {
		View top_layout = findViewById(R.id.top_layout);
		CalculateUtil.setTitleParams(top_layout);

		Intent intent = getIntent();

		// The extra is cast without a check and passed as is to the adapter below; its element
		// type depends entirely on what the starting screen put under "books".
		@SuppressWarnings("unchecked")
		final ArrayList<Book> bookList = (ArrayList<Book>) intent.getSerializableExtra("books");
		// code and userId are final because the confirm listener captures them; they are read once
		// here, not at click time.
		final String code = intent.getStringExtra("code");

		final String userId = intent.getStringExtra("userId");

		ImageButton backBtn = (ImageButton) findViewById(R.id.left_btn);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("兑换码兑换");
		backBtn.setOnClickListener(this);
		CalculateUtil.calculateTextSize(tv_title, Constants.TITLE_SIZE);
		CalculateUtil.calculateViewSize(backBtn, Constants.BACKBTN_WIDTH, Constants.BACKBTN_HEIGHT);

		Button cancel_btn = (Button) findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		Button check_btn = (Button) findViewById(R.id.check_btn);
		check_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The dialog is shown before the request starts; onSuccess and onFailure both call
				// finishLoading, so every reply path closes it.
				LoadingDialog.isLoading(ExchangeNextActivity.this);
				exchangeData(code, userId);
			}
		});

		CalculateUtil.calculateViewSize(cancel_btn, 238, 76);
		CalculateUtil.calculateViewSize(check_btn, 238, 76);

		TextView textView1 = (TextView) findViewById(R.id.textView1);
		ListView listView1 = (ListView) findViewById(R.id.listView1);
		listView1.setAdapter(new BookListAdapter(ExchangeNextActivity.this, bookList));

		// The calcWidth results are applied with COMPLEX_UNIT_PX, so they are used as raw pixel
		// sizes rather than sp.
		int fontSize = ScreenAdapter.calcWidth(30);
		int fontSize_28 = ScreenAdapter.calcWidth(28);
		textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		cancel_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize_28);
		check_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize_28);
	}

	protected void exchangeData(String code, String userId) {
		RequestParams param = new RequestParams();

		param.put("userId", userId);
		param.put("code", code);
		// Only userId and code vary between requests; the shelf id is always the string "3".
		param.put("shelfId", "3");// 兑换书架id

		client.post("http://service.example:8080/alliance/front/userBook/ExchangeBooks", param,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						LoadingDialog.finishLoading();

						// An empty body is not read as a verdict; connectivity decides between a
						// network hint and a plain failure message.
						if (!StringUtils.isEmpty(result)) {
							// Surrounding whitespace is ignored, so "1\n" succeeds. Any other
							// text, such as "0", shows the failure toast and leaves the user here
							// to try again.
							if (result.trim().equals("1")) {// 成功
								Toast.makeText(ExchangeNextActivity.this, "兑换成功", Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(ExchangeNextActivity.this,
										ExchangeCompleteActivity.class);
								startActivity(intent);
								// Finishing after startActivity drops this confirmation page from
								// the back stack, so Back from the completion screen skips it.
								finish();
							} else {// 失败
								Toast.makeText(ExchangeNextActivity.this, "兑换失败", Toast.LENGTH_SHORT).show();
							}
						} else {
							boolean internet = HttpManager.isConnectingToInternet(ExchangeNextActivity.this);
							if (!internet) {
								Toast.makeText(
										ExchangeNextActivity.this,
										"兑换失败，请查看网络是否可用。",
										Toast.LENGTH_SHORT)
										.show();
							} else {
								Toast.makeText(ExchangeNextActivity.this, "兑换失败", Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						LoadingDialog.finishLoading();
						// A transport failure gets the same connectivity check, but while online
						// it asks the user to retry.
						boolean internet = HttpManager.isConnectingToInternet(ExchangeNextActivity.this);
						if (!internet) {
							Toast.makeText(
									ExchangeNextActivity.this,
									"兑换失败，请查看网络是否可用。",
									Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(ExchangeNextActivity.this, "兑换失败，请重试。", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Only the back button routes here; cancel and confirm have their own listeners set in
		// initView.
		switch (v.getId()) {
			case R.id.left_btn:
				finish();
				break;
		}
	}
}
