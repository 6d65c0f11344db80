/*
 * Shows the app name, version name and an introduction fetched from ShareAndOptimizedHelper, and
 * opens FeedbackActivity from its feedback row. The title bar and text sizes go through
 * CalculateUtil. onResume and onPause report to the analytics agent.
 */
package com.ixvovel.b02.sgybqks.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.hor.common.StringUtils;
import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.help.ShareAndOptimizedHelper;
import com.ixvovel.b02.sgybqks.utils.CalculateUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * About page: app name, version and the introduction the server configures; its row leads to feedback.
 */
public class AboutActivity extends Activity implements OnClickListener {

	/**
	 * Filled in asynchronously once the introduction arrives.
	 */
	private TextView about_partText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_layout);
		initView();
		ShareAndOptimizedHelper.getInstance().configAboutUSInfo(this, new ShareAndOptimizedHelper.AboutUSInfoCallback() {
			@Override
			public void onSuccess(String content) {
				// Empty content or a failure leaves the layout's own text in place.
				if (!StringUtils.isEmpty(content)) {
					about_partText.setText(content);
				}
			}

			@Override
			public void onFailure(String content) {
			}
		});
	}

	private void initView() {
		View top_layout = findViewById(R.id.top_layout);
		// Title bar and back button sizes are applied through CalculateUtil, as on the other
		// screens.
		CalculateUtil.setTitleParams(top_layout);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("关于我们");
		ImageButton left_btn = (ImageButton) findViewById(R.id.left_btn);
		left_btn.setOnClickListener(this);
		CalculateUtil.calculateTextSize(tv_title, Constants.TITLE_SIZE);
		CalculateUtil.calculateViewSize(left_btn, Constants.BACKBTN_WIDTH, Constants.BACKBTN_HEIGHT);

		TextView about_title = (TextView) findViewById(R.id.about_title);
		// The title comes from the app_name string resource.
		about_title.setText(R.string.app_name);
		CalculateUtil.calculateTextSize(about_title, 34);
		TextView about_version_code = (TextView) findViewById(R.id.about_version_code);
		about_version_code.setText("版本号：" + getVersion());
		CalculateUtil.calculateTextSize(about_version_code, 26);
		about_partText = (TextView) findViewById(R.id.about_partText);
		CalculateUtil.calculateTextSize(about_partText, 28);
		findViewById(R.id.feedback_layout).setOnClickListener(this);
	}

	/**
	 * Any lookup failure returns "", so the label then shows only its prefix.
	 */
	private String getVersion() {
		try {
			PackageInfo packInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			return packInfo.versionName;
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics needs onResume and onPause in pairs.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		// The back button finishes the page; the feedback row opens FeedbackActivity.
		if (v.getId() == R.id.left_btn) {
			finish();
		} else if (v.getId() == R.id.feedback_layout) {
			startActivity(new Intent(this, FeedbackActivity.class));
		}
	}
}
