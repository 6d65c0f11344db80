/*
 * Lets the user pick an auto-lock delay and saves it in VipUserCache as milliseconds. initView
 * checks the radio button matching the stored value. Each change in the group writes the chosen
 * delay back, with RadioButton6 standing for 0.
 */
package com.ixvovel.b02.sgybqks.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.data.VipUserCache;
import com.ixvovel.b02.sgybqks.utils.CalculateUtil;

public class LockScreenActivity extends Activity implements
		View.OnClickListener,RadioGroup.OnCheckedChangeListener {

	private VipUserCache userCache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lockscreen_layout);
		initView();
	}

	private void initView() {
		View top_layout = findViewById(R.id.title_layout);
		CalculateUtil.setTitleParams(top_layout);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("自动锁定屏幕");
		ImageButton backBtn = (ImageButton) findViewById(R.id.left_btn);
		backBtn.setOnClickListener(this);
		
		RadioGroup group=(RadioGroup) findViewById(R.id.RadioGroup01);
		RadioButton RadioButton1=(RadioButton) findViewById(R.id.RadioButton1);
		RadioButton RadioButton2=(RadioButton) findViewById(R.id.RadioButton2);
		RadioButton RadioButton3=(RadioButton) findViewById(R.id.RadioButton3);
		RadioButton RadioButton4=(RadioButton) findViewById(R.id.RadioButton4);
		RadioButton RadioButton5=(RadioButton) findViewById(R.id.RadioButton5);
		RadioButton RadioButton6=(RadioButton) findViewById(R.id.RadioButton6);
		group.setOnCheckedChangeListener(this);
		// userCache is assigned after the listener is set but before any setChecked call.
		// Restoring the selection fires onCheckedChanged, which writes through userCache and would
		// find it null if this order changed.
		userCache=new VipUserCache(this);
		int locktime=userCache.getLockTime();
		// A stored value that matches none of these leaves every button unchecked.
		if(locktime==0){
			RadioButton6.setChecked(true);
		}else if(locktime==60*1000){
			RadioButton1.setChecked(true);
		}else if(locktime==2*60*1000){
			RadioButton2.setChecked(true);
		}else if(locktime==4*60*1000){
			RadioButton3.setChecked(true);
		}else if(locktime==6*60*1000){
			RadioButton4.setChecked(true);
		}else if(locktime==8*60*1000){
			RadioButton5.setChecked(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int checkedId) {
		int time=0;
		switch (checkedId) {
		case R.id.RadioButton1:
			time=60*1000;
			break;
		case R.id.RadioButton2:
			time=2*60*1000;
			break;
		case R.id.RadioButton3:
			// For example, RadioButton3 gives 4*60*1000 = 240000 ms, four minutes.
			time=4*60*1000;
			break;
		case R.id.RadioButton4:
			time=6*60*1000;
			break;
		case R.id.RadioButton5:
			time=8*60*1000;
			break;
		case R.id.RadioButton6:
			time=0;
			break;
		// An unknown id keeps time at 0, so it is saved as the same value as RadioButton6.
		default:
			break;
		}
		// Saved on every change, including the one triggered while restoring the selection in
		// initView.
		userCache.setLockTime(time);
	}
}
