/*
 * Redeems an exchange code for the logged-in user. The submit button reads the user id from
 * VipUserCache and the typed code. checkData then asks the server which books the code unlocks
 * and, if there are any, hands them to ExchangeNextActivity. showDialog and exchangeData form a
 * second path: a full-screen dialog lists the books, and its check button posts the exchange,
 * treating a reply of 1 as success. Most error paths close the shared loading dialog and choose
 * their toast by whether the device is online. A LinkView sentence leads to the purchased-books
 * screen.
 */
package com.ixvovel.b02.sgybqks.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.ixvovel.b02.sgybqks.customview.LinkView;
import com.ixvovel.b02.sgybqks.data.BookDataManager;
import com.ixvovel.b02.sgybqks.data.VipUserCache;
import com.ixvovel.b02.sgybqks.net.AsyncHttpClient;
import com.ixvovel.b02.sgybqks.net.AsyncHttpResponseHandler;
import com.ixvovel.b02.sgybqks.utils.CalculateUtil;
import com.ixvovel.b02.sgybqks.utils.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class ExchangeActivity extends Activity implements View.OnClickListener {

	private EditText editText;
	private AsyncHttpClient client;
	private Dialog dialog;
	/**
	 * Filled in by onClick on submit and read later by checkData's success path and by
	 * exchangeData, so a submit must happen before either request is made.
	 */
	private String userId;
	private String code;
	/**
	 * Set true after the link opens the purchased-books screen, and set back to false on a plain
	 * click of the same view.
	 */
	private boolean isLinkViewClick = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_layout);
		client = new AsyncHttpClient(this);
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
		//动态计算标题栏高度
		View top_layout = findViewById(R.id.top_layout);
		CalculateUtil.setTitleParams(top_layout);
		
		ImageButton backBtn = (ImageButton) findViewById(R.id.left_btn);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("兑换码兑换");
		backBtn.setOnClickListener(this);
		
		Button submitBtn = (Button) findViewById(R.id.button1);
		submitBtn.setOnClickListener(this);
		
		//动态计算泛标题名称大小
		CalculateUtil.calculateTextSize(tv_title, Constants.TITLE_SIZE);
		//动态计算返回按钮大小
		CalculateUtil.calculateViewSize(backBtn, Constants.BACKBTN_WIDTH, Constants.BACKBTN_HEIGHT);
		
		//动态计算兑换码输入框以及兑换提交按钮大小
		editText = (EditText) findViewById(R.id.editText1);
		CalculateUtil.calculateViewSize(editText, 350, 82);
		CalculateUtil.calculateViewSize(submitBtn, 500, 76);
		
		TextView textView1 = (TextView) findViewById(R.id.textView1);
		LinkView textView2 = (LinkView) findViewById(R.id.textView2);
		// The span colours the whole first string opaque red (ARGB 0xffff0000). The sentence
		// appended after it keeps the view's default colour.
		SpannableString sp = new SpannableString("<a href=\"http://www.google.com\">已购图书</a>");
		sp.setSpan(new ForegroundColorSpan(0xffff0000), 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView2.append(sp);
		textView2.append("去查看，展开精品阅读之旅!");
		// Hands the full combined text, not just the coloured part, to the LinkView as its link
		// text.
		textView2.setLinkText(textView2.getText().toString());
		textView2.setOnClickListener(linkViewClickListener);
		textView2.setLinkClickListener(linkClickListener);
		
		// Sizes come from ScreenAdapter.calcWidth and are applied as raw pixels (COMPLEX_UNIT_PX),
		// so Android does not scale them again by display density.
		int detailSize = ScreenAdapter.calcWidth(36) ;
		int detailSize_28 = ScreenAdapter.calcWidth(28) ;
		int detailSize_20 = ScreenAdapter.calcWidth(20) ;
		submitBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, detailSize_28);
		textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, detailSize);
		textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, detailSize_20);

	}

	// 监听linkClick方式1
	private android.view.View.OnClickListener linkViewClickListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			isLinkViewClick();
			setLinkViewClick(false);
		}
	};

	// 监听linkClick方式2
	private LinkView.OnLinkClickListener linkClickListener = new LinkView.OnLinkClickListener() {
		@Override
		public void onLinkClick(View view) {
			Intent intent = new Intent(ExchangeActivity.this, HasBuyActivity.class);
			startActivity(intent);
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
		case R.id.button1:
			// The cached user id decides login. An empty id sends the user to LoginActivity
			// instead of checking the code.
			VipUserCache vipUserCache = new VipUserCache(ExchangeActivity.this);
			userId = vipUserCache.getUserId();
			code = editText.getText().toString();
			if (!StringUtils.isEmpty(userId)) {
				if (!StringUtils.isEmpty(code)) {
					// The loading dialog opened here is closed by both callbacks of checkData.
					LoadingDialog.isLoading(this);
					checkData(code);
				} else {
					Toast.makeText(ExchangeActivity.this, "请输入12位兑换码", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(ExchangeActivity.this, "请先登录再兑换", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(ExchangeActivity.this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		}
	}

	protected void checkData(final String code) {
		// The query uses shelf 3, the same shelf id that exchangeData posts.
		final String chickUrl = "http://books.example:8080/alliance/front/userBook/selectCardBookList?shelfId=3&code=" + code;
		client.get(ExchangeActivity.this, chickUrl, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				LoadingDialog.finishLoading();
				// A non-empty book list means the code is valid. The books, the code and the user
				// id are forwarded to ExchangeNextActivity as extras.
				ArrayList<Book> result = BookDataManager.getBookList(content);
				if (result != null) {
					if (result != null && result.size() != 0) {
						try {
							Intent intent = new Intent(ExchangeActivity.this, ExchangeNextActivity.class);
							intent.putExtra("books", result);
							intent.putExtra("code", code);
							intent.putExtra("userId", userId);
							startActivity(intent);
						} catch (Exception e) {
						}
						
					} else {
						// An empty list is reported as a network problem when the device is
						// offline and as an invalid code otherwise. A null list is always reported
						// as invalid.
						boolean connectingToInternet = HttpManager.isConnectingToInternet(ExchangeActivity.this);
						if (!connectingToInternet) {
							Toast.makeText(ExchangeActivity.this, "兑换失败，请查看网络是否可用", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(ExchangeActivity.this, "兑换码无效", Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					Toast.makeText(ExchangeActivity.this, "兑换码无效", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LoadingDialog.finishLoading();
				// For a failed request, an offline device gets the network hint and an online one
				// is asked to retry.
				boolean connectingToInternet = HttpManager.isConnectingToInternet(ExchangeActivity.this);
				if (!connectingToInternet) {
					Toast.makeText(ExchangeActivity.this, "兑换失败，请查看网络是否可用", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ExchangeActivity.this, "兑换失败，请重试。", Toast.LENGTH_SHORT).show();

				}
			}

		});
	}

	/**
	 * Builds a full-screen transparent dialog that lists the given books. Its check button starts
	 * exchangeData, and exchangeData dismisses this dialog on success.
	 */
	protected void showDialog(ArrayList<Book> result) {
		dialog = new Dialog(this, R.style.Transparent);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_exchange_layout, null);

		Button cancel_btn = (Button) view.findViewById(R.id.cancel_btn);// 取消
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Button checkBtn = (Button) view.findViewById(R.id.check_btn);// 查看
		checkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoadingDialog.isLoading(ExchangeActivity.this);
				exchangeData();
			}
		});
		
		// 动态计算对话框上的按钮宽度和高度
		CalculateUtil.calculateViewSize(cancel_btn, 238, 76);
		CalculateUtil.calculateViewSize(checkBtn, 238, 76);

		TextView textView1 = (TextView) view.findViewById(R.id.textView1);
		ListView listView1 = (ListView) view.findViewById(R.id.listView1);
		BookListAdapter bookListAdapter = new BookListAdapter(ExchangeActivity.this, result);
		listView1.setAdapter(bookListAdapter);
		
		int detailSize = ScreenAdapter.calcWidth(30) ;
		int detailSize_28 = ScreenAdapter.calcWidth(28) ;

		textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, detailSize);
		cancel_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX,detailSize_28);
		checkBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, detailSize_28);

		// Width and height are forced to MATCH_PARENT through the window attributes, so the dialog
		// fills the screen.
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(params);
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * Posts userId, code and shelfId 3 from doInBackground, because postDataToUrl returns the
	 * response body directly and so blocks its thread. onPostExecute then handles the reply on the
	 * UI thread.
	 */
	protected void exchangeData() {
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... str) {

				HashMap<String, String> params = new HashMap<String, String>();
				params.put("userId", userId);
				params.put("code", code);
				params.put("shelfId", "3");
				String chickUrl = "http://books.example:8080/alliance/front/userBook/ExchangeBooks";
				String result = HttpManager.postDataToUrl(chickUrl, params);
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				LoadingDialog.finishLoading();
				if (!StringUtils.isEmpty(result)) {
					// Only a body that equals 1 after trimming counts as success. For example, 1
					// followed by a newline passes, while 0 or true shows the failure toast.
					if (result.trim().equals("1")) {
						// The success toast appears only while the dialog is still open, because
						// it sits inside the isShowing check.
						if (dialog != null) {
							if (dialog.isShowing()) {
								dialog.dismiss();
								Toast.makeText(ExchangeActivity.this, "兑换成功", Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						Toast.makeText(ExchangeActivity.this, "兑换失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					// A body that StringUtils.isEmpty rejects is handled like checkData's empty
					// list: an offline device gets the network hint and an online one gets the
					// invalid-code toast.
					boolean connectingToInternet = HttpManager.isConnectingToInternet(ExchangeActivity.this);
					if (!connectingToInternet) {
						Toast.makeText(ExchangeActivity.this, "兑换失败，请查看网络是否可用", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ExchangeActivity.this, "兑换码无效", Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		// doInBackground ignores the argument, so the empty string passed here only starts the
		// task.
		task.execute("");
	}
}
