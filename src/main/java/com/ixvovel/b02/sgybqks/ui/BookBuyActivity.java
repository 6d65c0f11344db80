/*
 * Builds an order form for a paper book from the Book in extra "book", posts the order, and hands
 * the server's order number and total to PaymentActivity. On every resume it rereads the user id
 * from VipUserCache and, if one is cached, fetches the user's addresses again, so an address
 * picked or added on another screen shows up here. The chosen address is kept in the address
 * field. The quantity drives both the count label and a locally computed total through showCount.
 * submitOrder needs a book, a logged-in user and an address, checked in that order, before it
 * posts; a "1000" reply leads to payOrder, which closes this screen.
 */
package com.ixvovel.b02.sgybqks.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hor.common.HttpManager;
import com.hor.common.StringUtils;
import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.bean.Book;
import com.ixvovel.b02.sgybqks.bean.Myaddress;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.data.VipUserCache;
import com.ixvovel.b02.sgybqks.fbreaderapp.MyApplication;
import com.ixvovel.b02.sgybqks.net.AsyncHttpClient;
import com.ixvovel.b02.sgybqks.net.AsyncHttpResponseHandler;
import com.ixvovel.b02.sgybqks.net.RequestParams;
import com.ixvovel.b02.sgybqks.utils.CalculateUtil;
import com.ixvovel.b02.sgybqks.utils.ConversionUtil;
import com.ixvovel.b02.sgybqks.utils.LoadingDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONObject;

/**
 * Orders the paper edition of the book in extra "book": quantity, invoice and delivery address
 * (the default one, chosen through MyaddressActivity), then pays for the order.
 */
public class BookBuyActivity extends Activity implements OnClickListener {

	/**
	 * Null when the starting intent carried no "book"; the book labels then keep their layout text
	 * and submitOrder does nothing.
	 */
	private Book book;
	/**
	 * The address the order will ship to; null means none is loaded, which shows the add-address
	 * panel and blocks submitOrder.
	 */
	private Myaddress address;
	/**
	 * Quantity, kept at 1 or more by the minus button; the plus button has no upper bound.
	 */
	private int number = 1;
	/**
	 * Refreshed on each onResume, so a login made on another screen takes effect when the user
	 * comes back.
	 */
	private String userId;
	private AsyncHttpClient client;
	private View layout_address, layout_addressadd;
	private TextView tvName, tvPhone, tvAddress, tv_count, btAllprice;
	private EditText fabiaotitle, remarks;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookbuy_layout);
		book = (Book) getIntent().getSerializableExtra("book");
		client = new AsyncHttpClient(this);
		initView();
	}

	private void initView() {
		View top_layout = findViewById(R.id.top_layout);
		CalculateUtil.setTitleParams(top_layout);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("购买纸书");
		ImageButton left_btn = (ImageButton) findViewById(R.id.left_btn);
		left_btn.setOnClickListener(this);
		CalculateUtil.calculateTextSize(tv_title, Constants.TITLE_SIZE);
		CalculateUtil.calculateViewSize(left_btn, Constants.BACKBTN_WIDTH, Constants.BACKBTN_HEIGHT);

		layout_address = findViewById(R.id.layout_address);
		layout_addressadd = findViewById(R.id.layout_addressadd);
		layout_address.setOnClickListener(this);
		findViewById(R.id.btAdd).setOnClickListener(this);
		tvName = (TextView) findViewById(R.id.tvName);
		tvPhone = (TextView) findViewById(R.id.tvPhone);
		tvAddress = (TextView) findViewById(R.id.tvAddress);

		ImageView imageView1 = (ImageView) findViewById(R.id.imageView1);
		CalculateUtil.calculateViewSize(imageView1, Constants.COVER_WIDTH, Constants.COVER_HEIGHT);
		TextView textView_name = (TextView) findViewById(R.id.textView_name);
		TextView textView_author = (TextView) findViewById(R.id.textView_author);
		TextView textView_press = (TextView) findViewById(R.id.textView_press);
		TextView textView_oriprice = (TextView) findViewById(R.id.textView_oriprice);
		TextView textView_paperprice = (TextView) findViewById(R.id.textView_paperprice);
		CalculateUtil.calculateTextSize(textView_name, 30);
		if (book != null) {
			textView_name.setText(book.mName);
			textView_author.setText(book.mBookauthors);
			textView_press.setText(book.mPublishername);
			if (!StringUtils.isEmpty(book.mPaperPrice)) {
				// The list price is shown struck through, next to the paper selling price below;
				// each label keeps its layout text when its price string is empty.
				textView_oriprice.setText("定价：￥" + ConversionUtil.getNumber(book.mPaperPrice));
				textView_oriprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			}
			if (!StringUtils.isEmpty(book.mPaperSellPrice)) {
				textView_paperprice.setText("￥" + ConversionUtil.getNumber(book.mPaperSellPrice));
			}
			if (!StringUtils.isEmpty(book.mCoverurl)) {
				// The cover path is relative and is joined to a fixed server base; with no path, a
				// bundled placeholder image is shown instead.
				ImageLoader.getInstance().displayImage("http://203.0.113.10/" + book.mCoverurl, imageView1,
						((MyApplication) getApplicationContext()).options);
			} else {
				imageView1.setImageResource(R.drawable.temp_default_free);
			}
		}

		Button btMinus = (Button) findViewById(R.id.btMinus);
		Button btPlus = (Button) findViewById(R.id.btPlus);
		btMinus.setOnClickListener(this);
		btPlus.setOnClickListener(this);
		tv_count = (TextView) findViewById(R.id.tv_count);
		fabiaotitle = (EditText) findViewById(R.id.fabiaotitle);
		remarks = (EditText) findViewById(R.id.remarks);
		btAllprice = (TextView) findViewById(R.id.btAllprice);
		Button btOrderSubmit = (Button) findViewById(R.id.btOrderSubmit);
		btOrderSubmit.setOnClickListener(this);
		CalculateUtil.calculateTextSize(btAllprice, 30);
		CalculateUtil.calculateTextSize(btOrderSubmit, 30);
		// Fills the count and total for the starting quantity of 1 before the user touches
		// anything.
		showCount();
	}

	private void showCount() {
		tv_count.setText(String.valueOf(number));
		btAllprice.setText("合计：￥" + getTotalPrice());
	}

	private String getTotalPrice() {
		try {
			// Exact decimal math avoids float rounding: price "12.5" with number 3 gives 37.50,
			// and "19.995" with number 1 rounds half up to 20.00.
			return new BigDecimal(book.mPaperSellPrice.trim()).multiply(new BigDecimal(number))
					.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
		} catch (Exception e) {
			// A null book, a null price or a price that is not a number all land here, so the
			// label reads 0.00.
			return "0.00";
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// the address may have been added or chosen on another screen
		userId = new VipUserCache(this).getUserId();
		// With no user id the request is skipped, and address keeps whatever it held before.
		if (!StringUtils.isEmpty(userId)) {
			loadAddress();
		}
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// shows the default address, or the first one when none is marked default
	private void loadAddress() {
		RequestParams param = new RequestParams();
		param.put("uid", userId);
		client.post("http://shop.example:8080/alliance/paperbook/myaddress", param, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				List<Myaddress> addresses = null;
				try {
					JSONObject jObject = new JSONObject(content);
					addresses = new Gson().fromJson(jObject.get("addresses").toString(),
							new TypeToken<List<Myaddress>>() {}.getType());
				} catch (Exception e) {
				}
				// Cleared first so that a reply with no usable list, or one that failed to parse,
				// shows the add panel rather than an old address.
				address = null;
				if (addresses != null && !addresses.isEmpty()) {
					address = addresses.get(0);
					// Starts from the first entry and lets every entry with status "1" replace it,
					// so the last one marked wins; for statuses "0", "1", "1" the third entry is
					// chosen.
					for (Myaddress a : addresses) {
						if ("1".equals(a.addressStatus)) {
							address = a;
						}
					}
				}
				showAddress();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// A failed request is treated the same as having no address.
				address = null;
				showAddress();
			}
		});
	}

	private void showAddress() {
		if (address == null) {
			layout_address.setVisibility(View.GONE);
			layout_addressadd.setVisibility(View.VISIBLE);
		} else {
			layout_address.setVisibility(View.VISIBLE);
			layout_addressadd.setVisibility(View.GONE);
			tvName.setText(address.userAddsee);
			tvPhone.setText(address.userPhone);
			// The city part and the street part are joined with one space.
			tvAddress.setText(address.userCities + " " + address.userAddress);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.layout_address:
			Intent intent = new Intent(this, MyaddressActivity.class);
			// Opens the address list with "buybook" set to 1; no result is read back, and whatever
			// is made default there is picked up by the onResume reload.
			intent.putExtra("buybook", 1);
			startActivity(intent);
			break;
		case R.id.btAdd:
			// Adding an address needs a user id, so a user who is not logged in is sent to login
			// first.
			if (StringUtils.isEmpty(userId)) {
				toLogin();
			} else {
				startActivity(new Intent(this, AddAddressActivity.class));
			}
			break;
		case R.id.btMinus:
			// The floor of 1 keeps the quantity and the total from reaching zero.
			if (number > 1) {
				number--;
				showCount();
			}
			break;
		case R.id.btPlus:
			number++;
			showCount();
			break;
		case R.id.btOrderSubmit:
			submitOrder();
			break;
		default:
			break;
		}
	}

	private void toLogin() {
		// Used both by the add-address button and by submitOrder when no user id is cached.
		Toast.makeText(this, "请先登录再购买", Toast.LENGTH_SHORT).show();
		startActivity(new Intent(this, LoginActivity.class));
	}

	private void submitOrder() {
		// The checks run in this order, so the user hears about login before hearing about a
		// missing address.
		if (book == null) {
			return;
		}
		if (StringUtils.isEmpty(userId)) {
			toLogin();
			return;
		}
		if (address == null) {
			Toast.makeText(this, "请先添加收货地址", Toast.LENGTH_SHORT).show();
			return;
		}
		String receiptTitle = fabiaotitle.getText().toString().trim();
		RequestParams param = new RequestParams();
		param.put("uid", userId);
		param.put("bookId", book.mBookID);
		param.put("number", number + "");
		param.put("addid", address.addressId);
		// Only a non-empty invoice title, after trimming, turns the invoice flag on; the remarks
		// text is sent as the invoice info either way.
		param.put("isreceipt", StringUtils.isEmpty(receiptTitle) ? "false" : "true");
		param.put("receiptTitle", receiptTitle);
		param.put("receiptInfo", remarks.getText().toString().trim());
		// The dialog is shown before the post and closed first in both callbacks, so every reply
		// path dismisses it.
		LoadingDialog.isLoading(this);
		client.post("http://shop.example:8080/alliance/paperbook/addOrder", param, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				LoadingDialog.finishLoading();
				JSONObject jObject = null;
				try {
					jObject = new JSONObject(content);
				} catch (Exception e) {
				}
				// An unparsable body leaves jObject null and code null, which falls through to the
				// generic failure toast; so the "1000" branch only ever reads a parsed object.
				String code = jObject == null ? null : jObject.optString("code");
				if ("1000".equals(code)) {
					// The server's order id and total are passed on, not the local count or
					// getTotalPrice, so payment uses the server's figure.
					payOrder(jObject.optString("booktradId"), jObject.optString("totalPrice"));
				} else if ("1001".equals(code)) {
					Toast.makeText(BookBuyActivity.this, "没有登录，或者用户不存在。", Toast.LENGTH_SHORT).show();
				} else if ("1002".equals(code)) {
					Toast.makeText(BookBuyActivity.this, "收货地址无效，请重新选择", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(BookBuyActivity.this, "下单失败，请重试。", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LoadingDialog.finishLoading();
				// The message tells a server-side failure apart from having no network.
				if (HttpManager.isConnectingToInternet(BookBuyActivity.this)) {
					Toast.makeText(BookBuyActivity.this, "下单失败，请重试。", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(BookBuyActivity.this, "下单失败，请查看网络是否可用", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	// PaymentActivity pays the order as one item: its number and total; the order stays in 我的订单
	// whether or not it is paid
	private void payOrder(String booktradId, String totalPrice) {
		// A fresh Book carries the order: mBookID holds the order id and mNowPrice the total, and
		// PaymentActivity reads them from extra "book".
		Book order = new Book();
		order.mBookID = booktradId;
		order.mName = book.mName;
		order.mNowPrice = totalPrice;
		Intent intent = new Intent(this, PaymentActivity.class);
		intent.putExtra("book", order);
		startActivity(intent);
		// Finishing here means that going back from payment does not return to the filled form,
		// where the same order could be posted again.
		finish();
	}
}
