/*
 * Hosts four tab activities (bookstore, bookshelf, shopping, user) in a TabHost and drives them
 * from a custom bottom bar of image and text pairs. onCreate builds the tabs, then initView wires
 * the bar and starts a version check. onClick and ChangeReceiver both recolor the bar and switch
 * tabs by tag, so the tag strings must match the ones passed to newTabSpec. The version check
 * posts to the server, compares the returned version with the installed versionName, and offers
 * UpDataActivity when the server's is higher.
 */
package com.ixvovel.b02.sgybqks.ui;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.hor.common.HttpManager;
import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.data.DataBase;
import com.ixvovel.b02.sgybqks.net.AsyncHttpClient;
import com.ixvovel.b02.sgybqks.net.AsyncHttpResponseHandler;
import com.ixvovel.b02.sgybqks.net.RequestParams;
import com.ixvovel.b02.sgybqks.utils.ExitUtil;
import com.ixvovel.b02.sgybqks.utils.LoadingDialog;

import org.horner.wifi.util.ToastUtil;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends TabActivity implements View.OnClickListener {
	private TabHost tabHost;
	private LinearLayout container;
	private ImageView imageView_bookstore;
	private TextView tv_bookstore;
	private ImageView imageView_bookshelf;
	private TextView tv_bookshelf;
	private ImageView imageView_shopping;
	private TextView tv_shopping;
	private ImageView imageView_user;
	private TextView tv_user;
	/**
	 * Registered in initReceiver and unregistered in onDestroy; stays null if onCreate never
	 * reached initReceiver.
	 */
	private ChangeReceiver receiver;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DataBase.initDataBase(this);
		setContentView(R.layout.activity_main_layout);
		// client must exist before initView, because initView ends with upData, which posts
		// through client; tabHost is likewise assigned first so click and broadcast handling can
		// switch tabs.
		client = new AsyncHttpClient(this);
		tabHost = getTabHost();
		
		// These tags ("bookstore", "bookshelf", "bookshopping", "user") are the keys later used by
		// setCurrentTabByTag.
		tabHost.addTab(tabHost.newTabSpec("bookstore").setIndicator("bookstore")
				 .setContent(new Intent(this, BookStoreActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("bookshelf").setIndicator("bookshelf")
				 .setContent(new Intent(this, BookShelfActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("bookshopping").setIndicator("bookshopping")
				 .setContent(new Intent(this, BookShoppingActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("user").setIndicator("user")
				 .setContent(new Intent(this, UserActivity.class)));
		
		initView();
		// Registered after initView so a broadcast arriving at once finds the bar views already
		// bound.
		initReceiver();
		
	}
	private void initReceiver() {
		receiver = new ChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.CHANGE);
		registerReceiver(receiver, filter);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guards the case where onCreate did not get as far as registering, since unregistering a
		// receiver that was never registered throws IllegalArgumentException.
		if(receiver!=null){
			unregisterReceiver(receiver);
		}
	}
	
	/**
	 * On any Constants.CHANGE broadcast, jumps back to the bookstore tab and marks it checked. It
	 * only turns the bookshelf indicator back to normal and leaves the shopping and user
	 * indicators as they are.
	 */
	private class ChangeReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent!=null){
				imageView_bookshelf
						.setBackgroundResource(R.drawable.bookshelf_normal);
				tv_bookshelf.setTextColor(getResources().getColor(
						R.color.navigation_color_normal));
				imageView_bookstore
						.setBackgroundResource(R.drawable.bookstore_checked);
				tv_bookstore.setTextColor(getResources().getColor(
						R.color.navigation_color_checked));
				tabHost.setCurrentTabByTag("bookstore");
			}
		}
		
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		container = (LinearLayout) findViewById(R.id.container);
		findViewById(R.id.bottom_layout);
		// These four layouts are the click targets; the image and text views found below are the
		// indicators that onClick recolors.
		View bookstore_layout = findViewById(R.id.bookstore_layout);
		View bookshelf_layout = findViewById(R.id.bookshelf_layout);
		View shopping_layout = findViewById(R.id.shopping_layout);
		View user_layout = findViewById(R.id.user_layout);
		
		imageView_bookstore = (ImageView) findViewById(R.id.imageView_bookstore);
		tv_bookstore = (TextView) findViewById(R.id.tv_bookstore);
		imageView_bookshelf = (ImageView) findViewById(R.id.imageView_bookshelf);
		tv_bookshelf = (TextView) findViewById(R.id.tv_bookshelf);
		imageView_shopping = (ImageView) findViewById(R.id.imageView_shopping);
		tv_shopping = (TextView) findViewById(R.id.tv_shopping);
		imageView_user = (ImageView) findViewById(R.id.imageView_user);
		tv_user = (TextView) findViewById(R.id.tv_user);
		
		bookstore_layout.setOnClickListener(this);
		bookshelf_layout.setOnClickListener(this);
		shopping_layout.setOnClickListener(this);
		user_layout.setOnClickListener(this);
		upData();
	}
	/**
	 * Created in onCreate and shared by the version check's request.
	 */
	private AsyncHttpClient client;
	/**
	 * Posts the shelf id to the version endpoint; the response handler decides whether to show the
	 * update dialog.
	 */
	private void upData() {
		RequestParams param = new RequestParams();
		param.put("shelfId", Constants.shelfId);
		client.post("http://api.example:8080/alliance/front/updateVersion/getVerSionInfor?officeId=42", param, new AsyncHttpResponseHandler(){
			private String url_down;
			private String version;

			@Override
			public void onSuccess(String result) {
				Log.e("version_result:", result);
				super.onSuccess(result);
				LoadingDialog.finishLoading();
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					version = jsonObject.getString("version");
					// Dots are stripped so the version can be compared as one integer, for example
					// "1.0.3" becomes 103, and an installed "1.0.2" becomes 102, so the dialog is
					// shown.
					String replaceAll = version.replaceAll("\\.", "");
					int newVersion = Integer.parseInt(replaceAll);
					url_down = jsonObject.getString("url_down");
					// Declared final so the dialog's click listener can capture it; the URL is
					// read through Html.fromHtml and sent on as plain text.
					final Spanned html = Html.fromHtml(url_down);
					Log.e("url_down:", "url_down="+html);
					Log.e("version:", "version=="+version);
					String replaceAll2 = getVersion().replaceAll("\\.", "");
					int nowVersion = Integer.parseInt(replaceAll2);
					if(newVersion>nowVersion){
						// Not cancelable, so only the two buttons close it; the negative button
						// has no listener and simply dismisses.
						new AlertDialog.Builder(MainActivity.this).setTitle("版本更新").setMessage("是否立即更新")
								.setCancelable(false).setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent intent = new Intent(MainActivity.this, UpDataActivity.class);
										// UpDataActivity receives the download URL under the extra
										// key "result2".
										intent.putExtra("result2", html.toString());
										startActivity(intent);
									}
								}).setNegativeButton("下一次", null).show();
					}
					
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
			}
			// Reads the installed versionName from PackageManager; returns null if the lookup
			// throws.
			public String getVersion(){
				String version = null;
				try {
					PackageManager pm = getPackageManager();
					PackageInfo packInfo  = pm.getPackageInfo(getPackageName(), 0);
					version = packInfo.versionName;
					
				} catch (Exception e) {
					
					e.printStackTrace();
				}
				return version;
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// Picks the toast by connectivity: no network gives the check-network message,
				// otherwise a generic retry message.
				boolean connectingToInternet = HttpManager.isConnectingToInternet(MainActivity.this);
				if(!connectingToInternet){
					Toast.makeText(MainActivity.this, "请求失败,请检查网络是否可用。", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(MainActivity.this, "版本检查失败，请重试。", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed (returns true) and handed to ExitUtil, so the default finish of the
		// activity does not run; other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ExitUtil.Exit(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * Shows one of two toasts depending on whether RECORD_AUDIO is granted to this package.
	 */
	public void onDisconnected() {
		PackageManager pm = getPackageManager();
		boolean permission = (PackageManager.PERMISSION_GRANTED ==
		         pm.checkPermission(
		           android.Manifest.permission.RECORD_AUDIO, 
		           "com.ixvovel.b02.sgybqks"));
		
		if(permission){
			ToastUtil.showShortToast(this, "登录了");
		}else{
			ToastUtil.showShortToast(this, "异地登录了");
		}
		try {
			PackageInfo pack =pm.getPackageInfo("packageName", PackageManager.GET_PERMISSIONS);
			String[] permissionStrings = pack.requestedPermissions;
			ToastUtil.showShortToast(this, "权限清单--->"+permissionStrings.toString());
		} catch (PackageManager.NameNotFoundException e) {
			
			e.printStackTrace();
		}
		
	}
	@Override
	public void onClick(View v) {
		// Every indicator is reset first, so after the switch exactly the tapped one is checked.
		imageView_bookstore.setBackgroundResource(R.drawable.bookstore_normal);
		imageView_bookshelf.setBackgroundResource(R.drawable.bookshelf_normal);
		imageView_shopping.setBackgroundResource(R.drawable.shopping_normal);
		imageView_user.setBackgroundResource(R.drawable.user_normal);
		
		tv_bookstore.setTextColor(getResources().getColor(
				R.color.navigation_color_normal));
		tv_bookshelf.setTextColor(getResources().getColor(
				R.color.navigation_color_normal));
		tv_shopping.setTextColor(getResources().getColor(
				R.color.navigation_color_normal));
		tv_user.setTextColor(getResources().getColor(
				R.color.navigation_color_normal));
		// A view with any other id leaves all four indicators in the normal state and the tab
		// unchanged.
		switch (v.getId()) {
		case R.id.bookstore_layout:
			imageView_bookstore.setBackgroundResource(R.drawable.bookstore_checked);
			tv_bookstore.setTextColor(getResources().getColor(
					R.color.navigation_color_checked));
			tabHost.setCurrentTabByTag("bookstore");
			break;
		case R.id.bookshelf_layout:
			imageView_bookshelf.setBackgroundResource(R.drawable.bookshelf_checked);
			tv_bookshelf.setTextColor(getResources().getColor(
					R.color.navigation_color_checked));
			tabHost.setCurrentTabByTag("bookshelf");
			break;
		case R.id.shopping_layout:
			imageView_shopping.setBackgroundResource(R.drawable.shopping_checked);
			tv_shopping.setTextColor(getResources().getColor(
					R.color.navigation_color_checked));
			// The shopping tab's tag is "bookshopping", not "shopping".
			tabHost.setCurrentTabByTag("bookshopping");
			break;
		case R.id.user_layout:
			imageView_user.setBackgroundResource(R.drawable.user_checked);
			tv_user.setTextColor(getResources().getColor(
					R.color.navigation_color_checked));
			tabHost.setCurrentTabByTag("user");
			break;
		}
		
	}
}
