/*
 * Shows the screen that follows a finished exchange: a title bar whose back button closes it, and
 * a LinkView whose red first part is followed by a plain sentence. Tapping the link opens
 * HasBuyActivity and finishes this screen. A plain click on the same view sets the isLinkViewClick
 * flag back to false.
 */
package com.ixvovel.b02.sgybqks.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.customview.LinkView;
import com.ixvovel.b02.sgybqks.utils.CalculateUtil;
import com.umeng.analytics.MobclickAgent;

public class ExchangeCompleteActivity extends Activity implements View.OnClickListener {

	/**
	 * Set true after the link opens the purchased-books screen, and false on a plain click of the
	 * view.
	 */
	private boolean isLinkViewClick = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_complete_layout);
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
		
		//动态计算标题名称大小
		CalculateUtil.calculateTextSize(tv_title, Constants.TITLE_SIZE);
		//动态计算返回按钮大小
		CalculateUtil.calculateViewSize(backBtn, Constants.BACKBTN_WIDTH, Constants.BACKBTN_HEIGHT);
		
		LinkView textView2 = (LinkView) findViewById(R.id.textView2);
		SpannableString sp = new SpannableString("<a href=\"http://www.google.com\">已购图书</a>");
		// Opaque red (ARGB) covers only the first appended string; the sentence appended after it
		// keeps the default colour.
		sp.setSpan(new ForegroundColorSpan(0xffff0000), 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView2.append(sp);
		textView2.append("去查看，展开精品阅读之旅!");
		textView2.setLinkText(textView2.getText().toString());
		textView2.setOnClickListener(linkViewClickListener);
		textView2.setLinkClickListener(linkClickListener);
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
			public void onLinkClick(View v) {
				Intent intent = new Intent(ExchangeCompleteActivity.this, HasBuyActivity.class);
				startActivity(intent);
				// Finishing here removes this screen from the back stack, so leaving
				// HasBuyActivity does not return to it. ExchangeActivity's link, by contrast,
				// leaves that screen open.
				finish();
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
			}
	
		}
}
