/*
 * Loads the page from extra "url" into an in-screen WebView with JavaScript on, and uses extra
 * "name" as the title. The system back key and the toolbar back, forward and reload buttons all
 * move through the page history. The title-bar button closes the screen at once.
 */
package com.ixvovel.b02.sgybqks.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.hor.common.StringUtils;
import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.utils.CalculateUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * Web page of an ad or an activity subject (extras "url", "name"), with back, forward and reload.
 */
public class BookWebViewActivity extends Activity implements OnClickListener {

	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview_layout);
		View top_layout = findViewById(R.id.top_layout);
		CalculateUtil.setTitleParams(top_layout);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		String name = getIntent().getStringExtra("name");
		// With no name, the title keeps the layout's text.
		if (!StringUtils.isEmpty(name)) {
			tv_title.setText(name);
		}
		ImageButton left_btn = (ImageButton) findViewById(R.id.left_btn);
		left_btn.setOnClickListener(this);
		CalculateUtil.calculateTextSize(tv_title, Constants.TITLE_SIZE);
		CalculateUtil.calculateViewSize(left_btn, Constants.BACKBTN_WIDTH, Constants.BACKBTN_HEIGHT);

		findViewById(R.id.webview_back).setOnClickListener(this);
		findViewById(R.id.webview_forward).setOnClickListener(this);
		findViewById(R.id.webview_reload).setOnClickListener(this);

		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// links open in this page, not in a browser
		webView.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("url");
		// With no url nothing is loaded, and the page stays blank.
		if (!StringUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}

	@Override
	public void onBackPressed() {
		// The back key steps through page history first and leaves the screen only once there is
		// no page to go back to.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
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

	@Override
	protected void onDestroy() {
		// The WebView is destroyed along with the screen and must not be used after this call.
		webView.destroy();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.webview_back:
			// At either end of the history, the back and forward buttons do nothing.
			if (webView.canGoBack()) {
				webView.goBack();
			}
			break;
		case R.id.webview_forward:
			if (webView.canGoForward()) {
				webView.goForward();
			}
			break;
		case R.id.webview_reload:
			webView.reload();
			break;
		default:
			break;
		}
	}
}
