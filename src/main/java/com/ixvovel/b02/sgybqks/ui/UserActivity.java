/*
 * Shows the personal-center screen and switches between a logged-in and a logged-out layout based
 * on what VipUserCache holds. onCreate builds the cache, the HTTP client and ShareSDK, then
 * initView binds the rows and sends their clicks to onClick. onResume reads the login flag each
 * time the screen comes back; when logged in and online it re-posts the stored name and password
 * through submitData, which refreshes the cache from the XML reply or, on status "5", clears it
 * and opens LoginActivity. The Weibo row either offers to unbind or starts authorization, whose
 * callbacks reach the handler as Messages. Exit clears the cache, posts through submit and shows
 * the logged-out layout.
 */
package com.ixvovel.b02.sgybqks.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.hor.common.HttpManager;
import com.hor.common.StringUtils;
import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.bean.User;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.customview.Switch;
import com.ixvovel.b02.sgybqks.data.VipUserCache;
import com.ixvovel.b02.sgybqks.net.AsyncHttpClient;
import com.ixvovel.b02.sgybqks.net.AsyncHttpResponseHandler;
import com.ixvovel.b02.sgybqks.net.RequestParams;
import com.ixvovel.b02.sgybqks.utils.CalculateUtil;
import com.ixvovel.b02.sgybqks.utils.LoadingDialog;
import com.ixvovel.b02.sgybqks.utils.XMLPullUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;

import org.horner.wifi.util.ToastUtil;

/**
 * 个人中心Activity
 * 
 */
public class UserActivity extends Activity implements View.OnClickListener,PlatformActionListener {
	/*
	 * 登录item layout
	 */
	private View login_layout;
	/*
	 * 修改用户资料layout
	 */
	private View info_setting_layout;
	/*
	 * 退出按钮
	 */
	private Button exit_btn;
	/*
	 * 是否自动下载wifi开关控件
	 */
	private Switch switch_wifi;
	/*
	 * VipUserCache Object
	 */
	private VipUserCache userCache;
	/**
	 * View 用来判断用户是否登录
	 */
	private boolean isLogin;
	/**
	 ** 用户名
	 */
	private String name;
	/**
	 *  密码
	 */
	private String password;
	/**
	 *  显示用户登录状态View
	 */
	private TextView login_state;
	/**
	 * 显示当前用户昵称的View
	 */
	private TextView tv_user_name;
	/**
	 * 用户注册layout
	 */
	private View regist_layout;
	/**
	 * 异步Http请求
	 */
	private AsyncHttpClient client;
	/**
	 * 余额Layout
	 */
	private View  balance_layout;
	/**
	 * 积分兑换
	 */
	private View exchange_layout;
	/**
	 * 已购列表 row, shown only in the logged-in layout; opens HasBuyActivity.
	 */
	private View already_buy_layout;
	/**
	 * 我的收藏
	 */
	private View collection_layout;
	/**
	 * 我的订单
	 */
	private View myorder_layout;
	/**
	 * 我的收货地址
	 */
	private View myaddress_layout;
	/**
	 * Sina Weibo platform from ShareSDK, fetched in initView and again on each Weibo-row click, so
	 * the unbind dialog acts on the most recent instance.
	 */
	private Platform platform;
	/**
	 * Shows the Weibo bind state, set in initView, by the handler, and to 未绑定 after unbinding.
	 */
	private TextView sina_name;
	private View sina_layout;
	/**
	 * 用户头像
	 */
	private ImageView login_icon;
	/**
	 * Receives the Weibo callbacks posted by onComplete, onCancel and onError: arg1 is the outcome
	 * (1 complete, 2 error, 3 cancel), arg2 the action and obj the platform.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Platform plat = (Platform) msg.obj;
			String text = String.valueOf(msg.arg2);
			switch (msg.arg1) {
			case 1: { // 成功
				// On a completed action the account's local PlatformDb supplies the name for the
				// Weibo row; a null db leaves the row unchanged.
				PlatformDb db = plat.getDb();
				if (db != null) {
					String userName = db.getUserName();
					if (!StringUtils.isEmpty(userName)) {
						sina_name.setText(userName);
					}
					sina_name.setText("已绑定");
				}
			}
				break;
			case 3: { // 取消
				text = " canceled at " + text;
			}
				break;
			}

		}
	};
	
	/**
	 * 返回键
	 */
	private ImageView imgBack;
	/**
	 * The cache and client must exist before initView, because the switch listener and the later
	 * login requests use them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_layout);
		userCache = new VipUserCache(this);
		client = new AsyncHttpClient(this);
		ShareSDK.initSDK(this);
		initView();
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * Looks up every row, sizes the title and exit text, shows the Weibo bind state and the
	 * channel icon, and routes the row clicks to onClick; which rows are visible is left to
	 * onResume and notLoginState.
	 */
	private void initView() {
		View top_layout = findViewById(R.id.top_layout);
		CalculateUtil.setTitleParams(top_layout);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		CalculateUtil.calculateTextSize(tv_title, Constants.TITLE_SIZE);
		login_state = (TextView) findViewById(R.id.login_state);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		/**
		 * 登陆
		 */
		login_layout = findViewById(R.id.login_layout);
		View about_layout = findViewById(R.id.about_layout);
		regist_layout = findViewById(R.id.regist_layout);
		info_setting_layout = findViewById(R.id.info_setting_layout);
		balance_layout = findViewById(R.id.balance_layout);
		exchange_layout = findViewById(R.id.exchange_layout);
		collection_layout = findViewById(R.id.collection_layout);
		myorder_layout = findViewById(R.id.myorder_layout);
		myaddress_layout = findViewById(R.id.myaddress_layout);
		already_buy_layout = findViewById(R.id.already_buy_layout);
		sina_layout = findViewById(R.id.sina_layout);
		View lockscreen_layout = findViewById(R.id.lockscreen_layout);
		switch_wifi = (Switch) findViewById(R.id.switchBtn);
		switch_wifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Each toggle is written straight into the cache, and onResume sets the switch
				// back from that same value.
				userCache.setWifiIsOpen(isChecked);
			}
		});
		/**
		 *  显示绑定新浪账号
		 */
		sina_name = (TextView) findViewById(R.id.sina_name);
		ShareSDK.initSDK(this);
		platform = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		// Only an authorized platform has its stored account read; otherwise the row keeps its
		// layout text.
		if (platform != null && platform.isValid()) { // 如果已经绑定
			PlatformDb db = platform.getDb();
			if (db != null) {
				String userName = db.getUserName();
				if (!StringUtils.isEmpty(userName)) {
					sina_name.setText(userName);
				}
				sina_name.setText("已绑定");
			}
		}
		/**
		 * 退出登陆
		 */
		exit_btn = (Button) findViewById(R.id.exit_btn);
		CalculateUtil.calculateTextSize(exit_btn, 36);
		login_layout.setOnClickListener(this);
		about_layout.setOnClickListener(this);
		regist_layout.setOnClickListener(this);
		info_setting_layout.setOnClickListener(this);
		exchange_layout.setOnClickListener(this);
		balance_layout.setOnClickListener(this);
		collection_layout.setOnClickListener(this);
		myorder_layout.setOnClickListener(this);
		myaddress_layout.setOnClickListener(this);
		already_buy_layout.setOnClickListener(this);
		sina_layout.setOnClickListener(this);
		lockscreen_layout.setOnClickListener(this);
		exit_btn.setOnClickListener(this);
		login_icon = (ImageView) findViewById(R.id.login_icon);
		/**
		 * 根据渠道情况来判断抓取渠道不同的头像
		 */
		String channel = Constants.OFFICEID;
		// OFFICEID picks the icon: "1", "41" and "42" each map to a drawable, and any other value
		// keeps the layout's default image; trim lets padded values match.
		if (channel.trim().equals("1")) {
			login_icon.setImageResource(R.drawable.ic_launcher_cdsz);
		} else if (channel.trim().equals("41")) {
			login_icon.setImageResource(R.drawable.ic_launcher_sgybcbs);
		} else if (channel.trim().equals("42")) {
			login_icon.setImageResource(R.drawable.ic_launcher_sgybqks);
		}
		/**
		 * 返回主界面
		 */
		imgBack = (ImageView) findViewById(R.id.imgBack);
		// The back arrow is hidden on this screen, but it still finishes the activity if it is
		// made visible.
		imgBack.setVisibility(View.GONE);
		imgBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Runs on every return to the screen, so a login or logout done in another activity shows up
	 * here; the logged-in branch hides login and register and shows the member rows and exit
	 * button.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		isLogin = userCache.getIsLogin();
		boolean wifiIsOpen = userCache.getWifiIsOpen();
		switch_wifi.setChecked(wifiIsOpen);
		if (isLogin) { // 如果用户登录
			String nickName = userCache.getNickName();
			String userEmail = userCache.getUserEmail();
			Log.i("nickName ---userEmail", nickName + " " + userEmail);
			tv_user_name.setText(userCache.getUserName());
			login_icon.setVisibility(View.GONE);
			login_state.setText(getString(R.string.already_login));
			login_layout.setVisibility(View.GONE);
			regist_layout.setVisibility(View.GONE);
			info_setting_layout.setVisibility(View.VISIBLE);
			exchange_layout.setVisibility(View.VISIBLE);
			balance_layout.setVisibility(View.VISIBLE);
			already_buy_layout.setVisibility(View.VISIBLE);
			collection_layout.setVisibility(View.VISIBLE);
			myorder_layout.setVisibility(View.VISIBLE);
			myaddress_layout.setVisibility(View.VISIBLE);
			exit_btn.setVisibility(View.VISIBLE);
			// The stored login is resent only when there is a connection, to re-check it with the
			// server; offline, the cached state is shown as it is.
			boolean internet = HttpManager.isConnectingToInternet(this);
			if (internet) {
				name = userCache.getUserName();
				password = userCache.getUserPassword();
				submitData(name, password);
			}
		} else {
			notLoginState();
		}
	}
	/**
	 * 未登录状态显示情况
	 */
	private void notLoginState() {
		isLogin = false;
		tv_user_name.setText("");
		login_state.setText("未登录");
		login_layout.setVisibility(View.VISIBLE);
		regist_layout.setVisibility(View.VISIBLE);
		info_setting_layout.setVisibility(View.GONE);
		exchange_layout.setVisibility(View.GONE);
		balance_layout.setVisibility(View.GONE);
		already_buy_layout.setVisibility(View.GONE);
		collection_layout.setVisibility(View.VISIBLE);
		myorder_layout.setVisibility(View.GONE);
		myaddress_layout.setVisibility(View.GONE);
		exit_btn.setVisibility(View.GONE);
		sina_layout.setVisibility(View.VISIBLE);
		login_icon.setVisibility(View.GONE);
	}
	/**
	 * 提交登录信息
	 * 
	 * @param userName
	 * @param password
	 */
	private void submitData(final String userName, final String password) {
		RequestParams param = new RequestParams();// 用户名密码提交到服务器
		param.put("userName", userName);
		param.put("password", password);
		param.put("loginComefrom", "Android");// 来源
		client.post("http://portal.example:8080/alliance/front/login/login", param,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						// Any loading dialog is closed before parsing, whatever the reply
						// contains.
						LoadingDialog.finishLoading();
						if (!StringUtils.isEmpty(result)) { // 如果返回内容不为空
							try {
								InputStream is = new ByteArrayInputStream(result
										.getBytes("UTF-8"));
								// getUser yields a User when the reply holds one; on null the
								// reply is parsed again with getStatus, which needs a fresh stream
								// over the same bytes.
								User user = XMLPullUtil.getUser(is);
								if (user != null) {
									userCache.setIsLogin(true);
									userCache.setUserId(user.getUSERID());
									userCache.setUserName(user.getUSERNAME());
									// The password saved is the one sent, not one from the reply,
									// so the next onResume can send it again.
									userCache.setUserPassword(password);
									userCache.setUserEmail(user.getEmail());
									userCache.setNickName(user.getUSERNICKNAME());
									String nickName = userCache.getNickName();
								} else {
									InputStream is_status = new ByteArrayInputStream(
											result.getBytes("UTF-8"));
									String status = XMLPullUtil
											.getStatus(is_status);
									if (status != null) {
										// Status "5" (password changed) empties the cached
										// identity, switches to the logged-out layout and opens
										// LoginActivity; any other status leaves the cache as it
										// was.
										if (status.trim().equals("5")) {
											Toast.makeText(UserActivity.this,
													"密码已修改，请重新登录。", Toast.LENGTH_SHORT)
													.show();
											userCache.setIsLogin(false);
											userCache.setUserId("");
											userCache.setUserName("");
											userCache.setNickName("");
											userCache.setUserEmail("");
											notLoginState();
											Intent intent = new Intent(
													UserActivity.this,
													LoginActivity.class);
											startActivity(intent);
										}
									}
								}
							} catch (Exception e) {
							}
						}
					}
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}
				});
	}
	/**
	 * Most rows map to one target activity; the exit and Weibo cases act in place, and
	 * startActivity runs only when a target was chosen.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.login_layout:
			intent = new Intent(UserActivity.this, LoginActivity.class);
			break;
		case R.id.about_layout:
			intent = new Intent(UserActivity.this, AboutActivity.class);
			break;
		case R.id.regist_layout:
			intent = new Intent(UserActivity.this, RegistActivity.class);
			break;
		case R.id.info_setting_layout:
			intent = new Intent(UserActivity.this, InfoSettingActivity.class);
			break;
		case R.id.balance_layout: //余额
			intent = new Intent(UserActivity.this, ReadCardActivity.class);
			break;
		case R.id.exchange_layout:
			intent = new Intent(UserActivity.this, ExchangeActivity.class);
			break;
		case R.id.collection_layout: // 我的收藏
			// The collection row is visible while logged out too, so the flag is checked here and
			// a toast replaces navigation.
			if(!isLogin){
				ToastUtil.showShortToast(this, "请先登录");
			}else{
			intent = new Intent(UserActivity.this, BookCollectionActivity.class);
			}
			break;
		case R.id.already_buy_layout:// 已购列表
			intent = new Intent(UserActivity.this, HasBuyActivity.class);
			break;
		case R.id.myorder_layout: //我的订单
			intent = new Intent(UserActivity.this, MyorderActivity.class);
			break;
		case R.id.myaddress_layout:
			intent = new Intent(UserActivity.this, MyaddressActivity.class);
			break;
		case R.id.exit_btn:
			// submit receives the name and password fields saved by onResume, which clearing the
			// cache does not touch.
			userCache.setIsLogin(false);
			userCache.setUserId("");
			userCache.setUserName("");
			userCache.setNickName("");
			userCache.setUserEmail("");
			submit(name,password);
			notLoginState();
			break;
			// 绑定新浪微博
		case R.id.sina_layout:
			// The platform is fetched again so that the bind check reflects any authorization made
			// since initView.
			ShareSDK.initSDK(this);
			platform = ShareSDK.getPlatform(this, SinaWeibo.NAME);
			if (platform != null && platform.isValid()) { // 如果已经绑定
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("解除绑定新浪微博吗?")
						.setCancelable(false)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// Unbinding drops the stored account and has ShareSDK
										// clear cookies on the next authorize, so another account
										// can be chosen.
										platform.removeAccount();
										ShareSDK.removeCookieOnAuthorize(true);
										sina_name.setText("未绑定");
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
				// return skips the startActivity step; the dialog buttons handle the rest.
				return;
			} else {
				// With this activity as listener, the outcome of authorize arrives in onComplete,
				// onCancel or onError.
				platform.setPlatformActionListener(this);
				platform.authorize();
			}
			break;
		case R.id.lockscreen_layout:
			intent = new Intent(UserActivity.this, LockScreenActivity.class);
			break;
		}
		if(intent !=null)
		startActivity(intent);
	}
	@Override
	public void onCancel(Platform weibo, int action) {
		// Each callback packs outcome code, action and platform into a Message so that the
		// handler, not the SDK caller, touches the views.
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = weibo;
		handler.sendMessage(msg);
	}

	@Override
	public void onComplete(Platform weibo, int action,
			HashMap<String, Object> arg2) {
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = weibo;
		handler.sendMessage(msg);
	}

	@Override
	public void onError(Platform weibo, int action, Throwable arg2) {
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = weibo;
		handler.sendMessage(msg);
	}
	/**
	 * 提交登录信息
	 * 
	 * @param userName
	 * @param password
	 */
	private void submit(final String userName, final String password) {
		RequestParams param = new RequestParams();// 用户名密码提交到服务器
		param.put("userName", userName);
		param.put("password", password);
		param.put("userStatus", "100");
		client.post("http://portal.example:8080/alliance/front/login/login", param,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						LoadingDialog.finishLoading();
						if (!StringUtils.isEmpty(result)) { // 如果返回内容不为空
							try {
								InputStream is = new ByteArrayInputStream(result
										.getBytes("UTF-8"));
								 Log.i("result-useActivity", result);
								User user = XMLPullUtil.getUser(is);
								if (user != null) {
								} else {
									InputStream is_status = new ByteArrayInputStream(
											result.getBytes("UTF-8"));
									String status = XMLPullUtil
											.getStatus(is_status);
								}
							} catch (Exception e) {
							}
						}
					}
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}
				});
	}
}
