/*
 * Lets the user pay for books out of the read-card balance. onCreate reads the name, price and
 * book id string from the launching Intent, reads the user id from VipUserCache, shows the price
 * and then fetches the balance. The confirm button starts unclickable and becomes clickable only
 * when the parsed balance is at least the total price. Confirming with a non-empty password calls
 * submitData, which posts the purchase and turns the server's code into a toast. The caller gets
 * result code 100 with a "ReadCardPayResult" extra, set to "OK" after a successful purchase or
 * "CANCEL" from the back or cancel button.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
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

import java.util.HashMap;

public class ReadCardPaymentActivity extends Activity implements View.OnClickListener{

	private TextView tv_balance_price;
	private TextView tv_name;
	private TextView tv_total_price;
	private TextView tv_not_enough_price;
	private EditText et_password;
	private Button button_confirm;
	
	/**
	 * Comes from the "price" extra, defaulting to 0 when absent. It is displayed, compared with
	 * the balance in initData, and sent as sumPrices.
	 */
	private double totalPrice;
	/**
	 * Comes from the "id" extra and is posted unchanged as the bookIds parameter.
	 */
	private String bookIds;
	private String userId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_readcard_payment_layout);
		
		initView();
		
		Intent intent = getIntent();
		String name = intent.getStringExtra("name");
		totalPrice = intent.getDoubleExtra("price", 0);
		bookIds = intent.getStringExtra("id");
		Log.i("info", "bookId的数值为:"+bookIds);
		
		VipUserCache cache = new VipUserCache(this);
		userId = cache.getUserId();
		
		if(!StringUtils.isEmpty(name)){
			tv_name.setText(name);
		}
		
		// String.valueOf on a double always includes a decimal part, so a price of 5 is shown as
		// "5.0".
		SpannableString spannableString=new SpannableString(String.valueOf(totalPrice));      
		spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_money_color)),0,spannableString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 		
		tv_total_price.append(spannableString);
		tv_total_price.append("元");
		
		// This dialog is closed in initData's onPostExecute.
		LoadingDialog.isLoading(this);
		
		initData(userId);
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
	

	/**
	 * Uses the same balance request as ReadCardActivity, but here the result also decides whether
	 * the confirm button can be used.
	 */
	private void initData(final String userId) {
		AsyncTask<String, String, String> loadData = new AsyncTask<String, String, String>(){

			@Override
			protected String doInBackground(String... params) {
				String content = HttpManager
						.getUrlContent("http://api.example:8080/alliance/front/readCard/userbalance"+"?userId="+userId,
								"utf-8");
				return content;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				
				LoadingDialog.finishLoading();
				// An empty response shows no message and leaves the confirm button unclickable,
				// which is how initView set it.
				if(!StringUtils.isEmpty(result)){		
					tv_balance_price.setText("余额："+result+"元");
					try {
						// Worked case: a balance of "3.0" with a totalPrice of 5.0 disables
						// confirm and shows the shortage notice, while "5.0" counts as enough. If
						// parsing throws, the exception is caught and the button keeps its current
						// state.
						double price = Double.valueOf(result);
						if(price<totalPrice){
							button_confirm.setClickable(false);
							tv_not_enough_price.setVisibility(View.VISIBLE);
						}else{
							button_confirm.setClickable(true);
							tv_not_enough_price.setVisibility(View.GONE);
						}
					} catch (Exception e) {
					}

				}
			}
			
		};
		loadData.execute("");
	}


	private void initView() {
		View top_layout = findViewById(R.id.top_layout);
		CalculateUtil.setTitleParams(top_layout);
		ImageButton left_btn = (ImageButton) findViewById(R.id.left_btn);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("阅读卡支付");
		left_btn.setOnClickListener(this);
		CalculateUtil.calculateTextSize(tv_title, Constants.TITLE_SIZE);
		CalculateUtil.calculateViewSize(left_btn, Constants.BACKBTN_WIDTH, Constants.BACKBTN_HEIGHT);	
		
		et_password = (EditText) findViewById(R.id.et_password);
		CalculateUtil.calculateViewSize(et_password, 512, 72);	
		
		View name_layout = findViewById(R.id.name_layout);
		tv_name = (TextView) findViewById(R.id.tv_name);
		
		View price_layout = findViewById(R.id.price_layout);
		tv_total_price = (TextView) findViewById(R.id.tv_total_price);
		tv_balance_price = (TextView) findViewById(R.id.tv_balance_price);
		
		View option_layout = findViewById(R.id.option_layout);
		tv_not_enough_price = (TextView) findViewById(R.id.tv_not_enough_price);
		Button button_cancel = (Button) findViewById(R.id.button_cancel);
		button_confirm = (Button) findViewById(R.id.button_confirm);
		ImageView line = (ImageView) findViewById(R.id.line);
		
		CalculateUtil.calculateViewSize(name_layout,  512, 214);
		CalculateUtil.calculateViewSize(price_layout, 512, 139);
		CalculateUtil.calculateViewSize(option_layout, 512, 87);
		CalculateUtil.calculateViewSize(button_cancel, 254, 86);
		CalculateUtil.calculateViewSize(button_confirm, 254, 86);
		CalculateUtil.calculateViewSize(line, 2, 86);
		
		button_confirm.setOnClickListener(this);
		button_cancel.setOnClickListener(this);
		// Starting unclickable stops a purchase from being sent before initData has compared the
		// balance with the price.
		button_confirm.setClickable(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			cancelReadCardPay();
			break;
		case R.id.button_cancel:
			cancelReadCardPay();
			break;
		case R.id.button_confirm:
			// An empty password only shows a prompt and sends nothing. Otherwise the loading
			// dialog opens here and is closed in submitData's onPostExecute.
			String password = et_password.getText().toString();
			if(StringUtils.isEmpty(password)){
				Toast.makeText(this, "请输入阅读卡支付密码", Toast.LENGTH_SHORT).show();
			}else{
				LoadingDialog.isLoading(this);
				submitData(password);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Uses the same result code 100 as the success path, so the caller tells the two outcomes
	 * apart only by the extra's value.
	 */
	private void cancelReadCardPay() {
		Intent intent =new Intent();
		intent.putExtra("ReadCardPayResult", "CANCEL");
		setResult(100, intent);
		finish();
	}
	
	/**
	 * 提交购买信息
	 * @param password 支付密码
	 */
	private void submitData(final String password) {
		AsyncTask<String, String, String> submitData = new AsyncTask<String, String, String>(){

			@SuppressWarnings("deprecation")
			@Override
			protected String doInBackground(String... params) {
				// shelfId is always "3". sumPrices is built by concatenating a double, so a price
				// of 5 is sent as "5.0".
				HashMap<String, String> map = new HashMap<>();
				map.put("bookIds", bookIds);
				map.put("userId", userId);
				map.put("shelfId", "3");
				map.put("pwd", password);
				map.put("sumPrices", totalPrice+"");
				String result = HttpManager.postDataToUrl("http://api.example:8080/alliance/front/readCard/CardBuyBook", map);
				Log.i("info", "result的数值为:"+result);
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				
				LoadingDialog.finishLoading();
				if(!StringUtils.isEmpty(result)){
					// Codes are trimmed before they are compared. "1" means success and finishes
					// with "OK", and "4" means a wrong password. "2", any other code and an empty
					// response all show the retry toast and leave the screen open for another
					// attempt.
					if(result.trim().equals("1")){
						Toast.makeText(ReadCardPaymentActivity.this, "购买成功", Toast.LENGTH_SHORT).show();
						Intent intent =new Intent();
					    intent.putExtra("ReadCardPayResult", "OK");
					    setResult(100, intent);
					    finish();
					}else if(result.trim().equals("2")){
						Toast.makeText(ReadCardPaymentActivity.this, "购买失败，请重试。", Toast.LENGTH_SHORT).show();
					}else if(result.trim().equals("4")){
						Toast.makeText(ReadCardPaymentActivity.this, "请输入正确的阅读卡支付密码", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(ReadCardPaymentActivity.this, "购买失败，请重试。", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(ReadCardPaymentActivity.this, "购买失败，请重试。", Toast.LENGTH_SHORT).show();
				}
			}
			
		};
		submitData.execute("");
	}

}
