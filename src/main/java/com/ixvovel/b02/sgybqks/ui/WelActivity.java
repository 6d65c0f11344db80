/*
 * Shows the splash screen for a fixed time and prepares data while it is visible. onCreate starts
 * an HTTP request whose parsed result is stored in MyApplication.list; after a successful,
 * non-empty reply, ScreenAdapter is set up on a background task. Separately, a timer opens
 * MainActivity after 3000 ms and finishes this screen without waiting for the request. The splash
 * image comes from ShareAndOptimizedHelper, with a bundled drawable as the fallback.
 */
package com.ixvovel.b02.sgybqks.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.hor.common.ScreenAdapter;
import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.data.BookDataManager;
import com.ixvovel.b02.sgybqks.fbreaderapp.MyApplication;
import com.ixvovel.b02.sgybqks.help.ShareAndOptimizedHelper;
import com.ixvovel.b02.sgybqks.net.AsyncHttpClient;
import com.ixvovel.b02.sgybqks.net.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

/**
 * 欢迎页
 * 
 */
public class WelActivity extends Activity {

	private ImageView imgBg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wel_layout);
		imgBg = (ImageView)findViewById(R.id.imgBg);
		AsyncHttpClient httpClient = new AsyncHttpClient(this);
		// The reply arrives asynchronously. An empty body or a failure only shows a toast and
		// leaves MyApplication.list unchanged.
		httpClient.get(this, "http://api.example:8080/alliance/front/book/getColumnList?colId=61&officeId=42", new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				if(content == null||content.equals("")){
					Toast.makeText(WelActivity.this, "网络异常，请重新尝试！", Toast.LENGTH_SHORT).show();
				}else
				{
					MyApplication.list = BookDataManager.getColumnList(content);
					AsyncTask<Void, Void, Void> screenTask = new AsyncTask<Void, Void, Void>(){

						@Override
						protected Void doInBackground(Void... params) {
							// ScreenAdapter setup runs off the main thread, and onPostExecute does
							// nothing with the result.
							ScreenAdapter.initDesign(Constants.DESIGN_WIDTH);
							ScreenAdapter.initRatio(WelActivity.this);
							
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
						}
						
					};
					screenTask.execute();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(WelActivity.this, "网络异常，请重新尝试！", Toast.LENGTH_SHORT).show();
			}
			
		});
		
		Handler handler = new Handler();
		// This delay does not depend on the request, so MainActivity opens after 3000 ms whether
		// or not the request has finished. finish() removes the splash screen from the back stack.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Intent intent = new Intent(WelActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		}, 3000);
		configWelPicture();
	}
	/**
	 * 设置默认启动画面
	 */
	private void setDefWelPicture() {
		// The fallback drawable depends on the Constants.OFFICEID string. Any value other than the
		// three listed uses R.drawable.wel.
		if(Constants.OFFICEID.equals("38")){
			imgBg.setImageResource(R.drawable.wel_jinan);
		}
		else if(Constants.OFFICEID.equals("41")){
			imgBg.setImageResource(R.drawable.temp_default_free_sgybcbs);
		}else if(Constants.OFFICEID.equals("42")){
			imgBg.setImageResource(R.drawable.temp_default_free_sgybqks);
		}
		else {
			imgBg.setImageResource(R.drawable.wel);
		}
	}

	/**
	 * 配置开机动画
	 */
	private void configWelPicture() {
		Log.e("info", "configWelPicture: 配置开机动画");
		ShareAndOptimizedHelper.getInstance().configWelPicture(this, new ShareAndOptimizedHelper.WelPictureCallback() {
			
			@Override
			public void onSuccess(Bitmap content) {
				Log.i("info", "configWelPicture-onSuccess: " + content);
				// A null bitmap or a missing image view falls back to the default picture, the
				// same as a failure.
				if(content != null && imgBg != null){
					imgBg.setImageBitmap(content);
				}
				else{
					setDefWelPicture();
				}
			}
			
			@Override
			public void onFailure(String content) {
				Log.i("info", "configWelPicture-onFailure: " + content);
				setDefWelPicture();
			}
		});
	}
	 @Override  
	    public void onResume() {  
	        super.onResume();  
	        // Umeng session tracking, paired with MobclickAgent.onPause below.
	        MobclickAgent.onResume(this);
	    }

	    @Override
	    public void onPause() {
	    	super.onPause();
	    
	        MobclickAgent.onPause(this);
	    }  
}
