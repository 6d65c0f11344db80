/*
 * Fetches the logged-in user's paper-book orders once, when the screen is created, and lists them
 * through MyorderAdapterBAk. The user id is read from VipUserCache when the request is made, and
 * the reply's "orders" array is parsed with Gson. An empty, missing or unparsable list shows the
 * empty panel instead. A failed request puts a retry message in that panel or, when offline, only
 * shows a toast.
 */
package com.ixvovel.b02.sgybqks.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hor.common.HttpManager;
import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.adapter.MyorderAdapterBAk;
import com.ixvovel.b02.sgybqks.bean.Myorder;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.data.VipUserCache;
import com.ixvovel.b02.sgybqks.net.AsyncHttpClient;
import com.ixvovel.b02.sgybqks.net.AsyncHttpResponseHandler;
import com.ixvovel.b02.sgybqks.net.RequestParams;
import com.ixvovel.b02.sgybqks.utils.CalculateUtil;
import com.ixvovel.b02.sgybqks.utils.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONObject;

/**
 * The user's paper-book orders with their delivery state.
 */
public class MyorderActivity extends Activity implements OnClickListener {

	private ListView listView;
	/**
	 * Panel shown in place of the list when there are no orders or the request failed; empty_tv
	 * holds its message.
	 */
	private View content_layout;
	private TextView empty_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorder_layout);
		View top_layout = findViewById(R.id.top_layout);
		CalculateUtil.setTitleParams(top_layout);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("我的订单");
		ImageButton left_btn = (ImageButton) findViewById(R.id.left_btn);
		left_btn.setOnClickListener(this);
		CalculateUtil.calculateTextSize(tv_title, Constants.TITLE_SIZE);
		CalculateUtil.calculateViewSize(left_btn, Constants.BACKBTN_WIDTH, Constants.BACKBTN_HEIGHT);
		listView = (ListView) findViewById(R.id.listView);
		content_layout = findViewById(R.id.content_layout);
		empty_tv = (TextView) findViewById(R.id.empty_tv);
		CalculateUtil.calculateTextSize(empty_tv, 30);
		// Called only here and not on resume, so orders placed after this screen opens appear only
		// when it is opened again.
		initData();
	}

	private void initData() {
		// Shown before the post and dismissed first in both callbacks.
		LoadingDialog.isLoading(this);
		RequestParams param = new RequestParams();
		param.put("uid", new VipUserCache(this).getUserId());
		new AsyncHttpClient(this).post("http://shop.example:8080/alliance/paperbook/myorder", param,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						LoadingDialog.finishLoading();
						List<Myorder> orders = null;
						try {
							JSONObject jObject = new JSONObject(content);
							// The toast does not stop parsing; if that reply has no "orders" key,
							// get throws and the empty panel is shown as well.
							if ("1001".equals(jObject.optString("code"))) {
								Toast.makeText(MyorderActivity.this, "没有登录，或者用户不存在。", Toast.LENGTH_SHORT).show();
							}
							orders = new Gson().fromJson(jObject.get("orders").toString(),
									new TypeToken<List<Myorder>>() {}.getType());
						} catch (Exception e) {
						}
						// A null list and an empty array both end here; a reply of {"orders":[]}
						// parses to an empty list and shows the panel.
						if (orders == null || orders.isEmpty()) {
							content_layout.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						} else {
							content_layout.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
							// rows are not deletable here, so the handler gets no messages
							listView.setAdapter(new MyorderAdapterBAk(MyorderActivity.this, orders, new Handler()));
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						LoadingDialog.finishLoading();
						if (HttpManager.isConnectingToInternet(MyorderActivity.this)) {
							// When online, the failure message goes into the empty panel, and the
							// list's visibility is left as it was.
							empty_tv.setText("请求失败，请重试。");
							content_layout.setVisibility(View.VISIBLE);
						} else {
							// When offline, only a toast appears, and the panel's visibility is
							// unchanged.
							Toast.makeText(MyorderActivity.this, "请求失败,请检查网络是否可用。", Toast.LENGTH_SHORT).show();
						}
					}
				});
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

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_btn) {
			finish();
		}
	}
}
