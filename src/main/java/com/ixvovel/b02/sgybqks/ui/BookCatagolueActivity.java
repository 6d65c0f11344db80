/*
 * Shows a table of contents passed as plain text in extra "catagolue" under a fixed title; the
 * back button is the only control.
 */
package com.ixvovel.b02.sgybqks.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.hor.common.StringUtils;
import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.utils.CalculateUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * Table of contents of a book: the text of extra "catagolue", one entry a line.
 */
public class BookCatagolueActivity extends Activity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookcatagolue_layout);
		View top_layout = findViewById(R.id.top_layout);
		CalculateUtil.setTitleParams(top_layout);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("目录");
		ImageButton left_btn = (ImageButton) findViewById(R.id.left_btn);
		left_btn.setOnClickListener(this);
		CalculateUtil.calculateTextSize(tv_title, Constants.TITLE_SIZE);
		CalculateUtil.calculateViewSize(left_btn, Constants.BACKBTN_WIDTH, Constants.BACKBTN_HEIGHT);

		TextView textView1 = (TextView) findViewById(R.id.textView1);
		CalculateUtil.calculateTextSize(textView1, 28);
		// The text is shown as sent, line breaks included; when the extra is absent or empty, the
		// view keeps whatever text the layout gives it.
		String catagolue = getIntent().getStringExtra("catagolue");
		if (!StringUtils.isEmpty(catagolue)) {
			textView1.setText(catagolue);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPause call below so the analytics library records how long this screen
		// was open.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_btn) {
			// Closes without calling setResult.
			finish();
		}
	}
}
