/*
 * Shows the user's read-card balance and opens the recharge and password-setting screens. onCreate
 * sets up the title bar and click handlers and reads the user id from VipUserCache. Only when that
 * id is non-empty does it show the loading dialog and call initData. initData sends an HTTP GET on
 * an AsyncTask background thread, then on the UI thread either writes the balance or shows a toast
 * that depends on connectivity. onRestart repeats the fetch, so the figure is reloaded whenever
 * the activity comes back from being stopped.
 */
package com.ixvovel.b02.sgybqks.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.hor.common.HttpManager;
import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.data.VipUserCache;
import com.ixvovel.b02.sgybqks.utils.CalculateUtil;
import com.ixvovel.b02.sgybqks.utils.LoadingDialog;
import com.wellavo.common.StringUtils;
import com.umeng.analytics.MobclickAgent;

public class ReadCardActivity extends Activity implements View.OnClickListener{
	
	private TextView tv_balance_price;
	private TextView reCharge;
	private TextView passwordSetting;
	/**
	 * Read once in onCreate and reused by onRestart, so every later fetch uses the same id.
	 */
	private String userId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_readcard_layout);
		View top_layout = findViewById(R.id.top_layout);
		CalculateUtil.setTitleParams(top_layout);
		ImageButton left_btn = (ImageButton) findViewById(R.id.left_btn);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		reCharge = (TextView) findViewById(R.id.recharge);
		passwordSetting = (TextView) findViewById(R.id.setting_password);
		tv_title.setText("阅读卡余额");
		left_btn.setOnClickListener(this);
		reCharge.setOnClickListener(this);
		passwordSetting.setOnClickListener(this);
		CalculateUtil.calculateTextSize(tv_title, Constants.TITLE_SIZE);
		CalculateUtil.calculateViewSize(left_btn, Constants.BACKBTN_WIDTH, Constants.BACKBTN_HEIGHT);	

		tv_balance_price = (TextView) findViewById(R.id.tv_balance_price);
		
		VipUserCache cache = new VipUserCache(this);
		userId = cache.getUserId();
		// Without a stored id no request is sent and the loading dialog never appears, so the
		// balance view keeps its layout text.
		if(!StringUtils.isEmpty(userId)){
			LoadingDialog.isLoading(this);
			initData(userId);
		}
	}
	
	
	@Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
	
	@Override
	protected void onRestart() {
		super.onRestart();
		
		// Runs after the activity was stopped, for example when the user returns from the recharge
		// or password screen opened in onClick, so the balance shown is reloaded.
		initData(userId);
	}
	
	@Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this); 
    }


	/**
	 * The response body is used as the balance exactly as returned. For example, a body of "12.5"
	 * is displayed as "余额：12.5元" with only 12.5 coloured.
	 */
	private void initData(final String userId) {
		AsyncTask<String, String, String> loadData = new AsyncTask<String, String, String>(){

			@Override
			protected String doInBackground(String... params) {
				String content = HttpManager
						.getUrlContent("http://api.example:8080/alliance/front/readCard/userbalance"+"?userId="+userId,
								"utf-8");
				Log.i("infos", "content的内容为:"+content);
				return content;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				
				LoadingDialog.finishLoading();
				if(!StringUtils.isEmpty(result)){
					SpannableString spannableString=new SpannableString(result);      
					// The span runs from 0 to the string's length, so the whole figure is red
					// while the label and unit appended around it stay plain.
					spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_money_color)),0,spannableString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 		
					// setText replaces any earlier content before the appends, so repeated fetches
					// from onRestart do not pile up text.
					tv_balance_price.setText("余额：");
					tv_balance_price.append(spannableString);
					tv_balance_price.append("元");
					
				}else{
					// An empty result gets one of two toasts: a retry message when the device
					// reports a connection, or a message asking the user to check the network when
					// it does not.
					boolean internet = HttpManager.isConnectingToInternet(ReadCardActivity.this);
					if(internet){
						Toast.makeText(ReadCardActivity.this, "获取失败,请重试。", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(ReadCardActivity.this, "获取失败,请检查网络是否可用。", Toast.LENGTH_SHORT).show();	
					}				
				}
			}
			
		};
		loadData.execute("");
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.recharge:
			Intent intent = new Intent(this, ReChargeActivity.class);
			startActivity(intent);
			break;
		case R.id.setting_password:
			Intent intentPasswordSetting = new Intent(this, PasswordSettingActivity.class);
			startActivity(intentPasswordSetting);
			
			break;
		default:
			break;
		}
	}

}
