/*
 * Collects name, phone, region and street, checks them, and posts them with the logged-in user's
 * id to a save endpoint, or to an update endpoint with the address id when editing. A loading
 * dialog covers the request. The reply's JSON code decides whether the page closes or which
 * message is shown. onResume and onPause report to the analytics agent.
 */
package com.ixvovel.b02.sgybqks.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.hor.common.HttpManager;
import com.hor.common.StringUtils;
import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.bean.Myaddress;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.data.VipUserCache;
import com.ixvovel.b02.sgybqks.net.AsyncHttpClient;
import com.ixvovel.b02.sgybqks.net.AsyncHttpResponseHandler;
import com.ixvovel.b02.sgybqks.net.RequestParams;
import com.ixvovel.b02.sgybqks.utils.CalculateUtil;
import com.ixvovel.b02.sgybqks.utils.EmailUtils;
import com.ixvovel.b02.sgybqks.utils.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * Adds a delivery address, or edits the one given as "editBook" when "isEdit" is true.
 * The address list reloads itself on resume.
 */
public class AddAddressActivity extends Activity implements OnClickListener {

	private EditText etName, etPhone, etCities, etStreet;
	private AsyncHttpClient client;
	/**
	 * Null means add mode; it chooses the title, the prefilled fields, the endpoint and whether
	 * addid is sent.
	 */
	private Myaddress editAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address_layout);
		client = new AsyncHttpClient(this);
		Bundle bundle = getIntent().getExtras();
		// Edit mode needs isEdit true; an editBook without it is ignored.
		if (bundle != null && bundle.getBoolean("isEdit", false)) {
			editAddress = (Myaddress) bundle.getSerializable("editBook");
		}
		initView();
	}

	private void initView() {
		View top_layout = findViewById(R.id.top_layout);
		CalculateUtil.setTitleParams(top_layout);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(editAddress == null ? "新增收货地址" : "编辑收货地址");
		ImageButton left_btn = (ImageButton) findViewById(R.id.left_btn);
		left_btn.setOnClickListener(this);
		CalculateUtil.calculateTextSize(tv_title, Constants.TITLE_SIZE);
		CalculateUtil.calculateViewSize(left_btn, Constants.BACKBTN_WIDTH, Constants.BACKBTN_HEIGHT);

		etName = (EditText) findViewById(R.id.etName);
		etPhone = (EditText) findViewById(R.id.etPhone);
		etCities = (EditText) findViewById(R.id.etCities);
		etStreet = (EditText) findViewById(R.id.etStreet);
		Button btSave = (Button) findViewById(R.id.btSave);
		btSave.setOnClickListener(this);
		// The save button and its text are sized through CalculateUtil.
		CalculateUtil.calculateViewSize(btSave, 300, 88);
		CalculateUtil.calculateTextSize(btSave, 30);
		// Prefilled only in edit mode; add mode starts with empty fields.
		if (editAddress != null) {
			etName.setText(editAddress.userAddsee);
			etPhone.setText(editAddress.userPhone);
			etCities.setText(editAddress.userCities);
			etStreet.setText(editAddress.userAddress);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.btSave:
			saveAddress();
			break;
		default:
			break;
		}
	}

	private void saveAddress() {
		// Trimmed, so fields holding only spaces count as empty.
		String name = etName.getText().toString().trim();
		String phone = etPhone.getText().toString().trim();
		String cities = etCities.getText().toString().trim();
		String street = etStreet.getText().toString().trim();
		// The phone is not in this check; an empty phone fails the mobile-number check below
		// instead.
		if (StringUtils.isEmpty(name) || StringUtils.isEmpty(cities) || StringUtils.isEmpty(street)) {
			Toast.makeText(this, "请填写完整的收货信息", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!EmailUtils.isMobileNO(phone)) {
			Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			return;
		}
		// RequestParams.put leaves out a null value, so a null user id sends no uid at all.
		String userId = new VipUserCache(this).getUserId();
		RequestParams param = new RequestParams();
		param.put("uid", userId);
		param.put("userAddsee", name);
		param.put("userPhone", phone);
		param.put("userCities", cities);
		param.put("userAddress", street);
		// Defaults to the save endpoint; edit mode switches to the update endpoint and adds addid.
		String url = "http://shop.example:8080/alliance/paperbook/saveAdd";
		if (editAddress != null) {
			param.put("addid", editAddress.addressId);
			url = "http://shop.example:8080/alliance/paperbook/updateAdd";
		}
		// The dialog is closed in both callbacks, so every reply path dismisses it.
		LoadingDialog.isLoading(this);
		client.post(url, param, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				LoadingDialog.finishLoading();
				String code = null;
				try {
					// A body that is not JSON, or is null, throws and is caught, leaving code
					// null, which gets the generic failure message.
					code = new JSONObject(result).optString("code");
				} catch (Exception e) {
				}
				// Code 1000 closes the page, 1001 gets its own message, and any other or missing
				// code gets the retry message.
				if ("1000".equals(code)) {
					Toast.makeText(AddAddressActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
					finish();
				} else if ("1001".equals(code)) {
					Toast.makeText(AddAddressActivity.this, "没有登录，或者用户不存在。", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(AddAddressActivity.this, "保存失败，请重试。", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LoadingDialog.finishLoading();
				// The failure message depends on connectivity, separating a server error from no
				// network.
				if (HttpManager.isConnectingToInternet(AddAddressActivity.this)) {
					Toast.makeText(AddAddressActivity.this, "保存失败，请重试。", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(AddAddressActivity.this, "保存失败，请查看网络是否可用", Toast.LENGTH_SHORT).show();
				}
			}
		});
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
}
