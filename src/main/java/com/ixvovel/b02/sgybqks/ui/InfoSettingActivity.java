/*
 * Builds the account screen from VipUserCache and sends each row click to the screen that edits
 * it. initView sizes the title, labels and exit button, and fills the name field with the stored
 * phone, falling back to the nickname. Renaming and password change are started for a result.
 * onActivityResult closes this screen on result code 200 and, on 300, reloads the nickname into
 * the field. Logging out clears the login fields in the cache and finishes.
 */
package com.ixvovel.b02.sgybqks.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.hor.common.StringUtils;
import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.data.VipUserCache;
import com.ixvovel.b02.sgybqks.utils.CalculateUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * Account settings screen. It shows the phone number, or the nickname when no phone is stored, and
 * gives access to nickname, password, phone and logout.
 */
public class InfoSettingActivity extends Activity implements View.OnClickListener {

	private VipUserCache vip;
	private TextView et_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_infosetting_layout);
		// Must precede initView, which reads the phone and nickname from this cache.
		vip = new VipUserCache(this);
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pairs with onPause so Umeng analytics can time the session on this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initView() {
		View top_layout = (View) findViewById(R.id.top_layout);
		CalculateUtil.setTitleParams(top_layout);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("账号设置");
		ImageButton left_btn = (ImageButton) findViewById(R.id.left_btn);
		
		View change_phone_layout = (View) findViewById(R.id.change_phone_layout);
		change_phone_layout.setOnClickListener(this);
		left_btn.setOnClickListener(this);
		CalculateUtil.calculateTextSize(tv_title, Constants.TITLE_SIZE);
		CalculateUtil.calculateViewSize(left_btn, Constants.BACKBTN_WIDTH, Constants.BACKBTN_HEIGHT);
		
		View name_layout = (View) findViewById(R.id.name_layout);
		View password_layout = (View) findViewById(R.id.password_layout);
		name_layout.setOnClickListener(this);
		password_layout.setOnClickListener(this);
		Button exit_btn=(Button) findViewById(R.id.exit_btn);
		CalculateUtil.calculateTextSize(exit_btn, 36);
		exit_btn.setOnClickListener(this);
		
		TextView tv_name=(TextView) findViewById(R.id.tv_name);
		TextView tv_phone_title=(TextView) findViewById(R.id.tv_phone_title);
		TextView tv_password=(TextView) findViewById(R.id.tv_password);
		TextView tv_phone=(TextView) findViewById(R.id.tv_phone);
		et_name=(TextView) findViewById(R.id.et_name);
		CalculateUtil.calculateTextSize(tv_name, 32);
		CalculateUtil.calculateTextSize(tv_phone_title, 32);
		CalculateUtil.calculateTextSize(tv_phone, 32);
		CalculateUtil.calculateTextSize(et_name, 32);
		CalculateUtil.calculateTextSize(tv_password, 32);
		String phone = vip.getphone();
		String nickName=vip.getNickName();
		// A stored phone takes priority over the nickname; a null or empty nickname is shown as an
		// empty string.
		if (!StringUtils.isEmpty(phone)) {
			et_name.setText(phone);
		}else{
			if(TextUtils.isEmpty(nickName))
				nickName="";
			et_name.setText(nickName);
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on resultCode, not requestCode, so any screen launched from here that returns
		// 200 closes this one too.
		if (resultCode == 200) {
			finish();
		}else if(resultCode==300){
			// A fresh VipUserCache is read for the latest nickname; an empty value leaves the
			// field's current text.
			VipUserCache userCache=new VipUserCache(this);
			String nickName=userCache.getNickName();
			if (!StringUtils.isEmpty(nickName)) {
				et_name.setText(nickName);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exit_btn:
			// Logout resets the login flag and sets the id, name, nickname and email to empty,
			// then leaves the screen.
			vip.setIsLogin(false);
			vip.setUserId("");
			vip.setUserName("");
			vip.setNickName("");
			vip.setUserEmail("");
			finish();
			break;
		case R.id.password_layout:
			Intent intent = new Intent(this,
					ModifyPasswordActivity.class);
			// Request code 100 is not checked on return; only the result code matters.
			startActivityForResult(intent, 100);
			break;
		case R.id.change_phone_layout:
			Intent intent_changePhone=new Intent(this,ModifyPhoneNoActivity.class);
			startActivity(intent_changePhone);
			break;
		case R.id.name_layout:
			startActivityForResult(new Intent(this, ModifyNameActivity.class), 300);
			break;
		case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}
	}

}
