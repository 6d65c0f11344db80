/*
 * Gathers the books to pay for from the launching intent once in onCreate and fills books, names,
 * bookIds and totalPrice, which initView shows and pay and paid read. Three payment choices are
 * kept to exactly one checked. Pay first requires a stored user id. It then either starts
 * ReadCardPaymentActivity for a result or calls BillingStandIn.pay directly. Both successful paths
 * meet in paid(), so the purchase handling lives in one place.
 */
package com.ixvovel.b02.sgybqks.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.hor.common.StringUtils;
import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.bean.Book;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.data.BookDataManager;
import com.ixvovel.b02.sgybqks.data.VipUserCache;
import com.ixvovel.b02.sgybqks.utils.CalculateUtil;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;

import stubs.billing.BillingStandIn;

/**
 * Pays for one book (extra "book") or the cart (extra "bookList") by read card, Alipay or Tenpay.
 * When paid it broadcasts action_purchase for each book and returns result code 100 with PayResult "OK".
 */
public class PaymentActivity extends Activity implements OnClickListener {

	/**
	 * Request code checked in onActivityResult, so only the reply of the read-card screen can lead
	 * to paid().
	 */
	private static final int REQUEST_READ_CARD = 1;

	/**
	 * Stays empty when the intent carries neither extra, and pay() then returns without doing
	 * anything.
	 */
	private ArrayList<Book> books = new ArrayList<Book>();
	/**
	 * Book names joined with "、"; the separator goes in only once the string is non-empty, so
	 * there is never a leading one.
	 */
	private String names = "";
	/**
	 * Comma-joined ids, e.g. books 12 and 15 give "12,15"; sent as the "id" extra or to
	 * BillingStandIn.pay.
	 */
	private String bookIds = "";
	/**
	 * Sum of the mNowPrice values, built in BigDecimal so "0.1" plus "0.2" gives exactly 0.3
	 * before the single conversion to double.
	 */
	private double totalPrice;
	private CheckBox checkBox_read, checkBox_alipay, checkBox_tenpay;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_layout);
		Intent intent = getIntent();
		// The single "book" extra wins; "bookList" is read only when "book" is absent.
		Book book = (Book) intent.getSerializableExtra("book");
		if (book != null) {
			books.add(book);
		} else if (intent.getSerializableExtra("bookList") != null) {
			books.addAll((ArrayList<Book>) intent.getSerializableExtra("bookList"));
		}
		BigDecimal total = new BigDecimal("0");
		for (Book b : books) {
			names += (names.length() > 0 ? "、" : "") + b.mName;
			bookIds += (bookIds.length() > 0 ? "," : "") + b.mBookID;
			// A price that is null or not a number throws and is skipped, so that book adds
			// nothing to the total but is still named and listed.
			try {
				total = total.add(new BigDecimal(b.mNowPrice));
			} catch (Exception e) {
			}
		}
		totalPrice = total.doubleValue();
		initView();
	}

	private void initView() {
		View top_layout = findViewById(R.id.top_layout);
		CalculateUtil.setTitleParams(top_layout);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("支付");
		ImageButton left_btn = (ImageButton) findViewById(R.id.left_btn);
		left_btn.setOnClickListener(this);
		CalculateUtil.calculateTextSize(tv_title, Constants.TITLE_SIZE);
		CalculateUtil.calculateViewSize(left_btn, Constants.BACKBTN_WIDTH, Constants.BACKBTN_HEIGHT);

		TextView tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText(names);
		TextView tv_total_price = (TextView) findViewById(R.id.tv_total_price);
		// Shown through the double's toString, so a total of 12.5 appears as "12.5".
		tv_total_price.setText("应付金额：￥" + totalPrice);
		CalculateUtil.calculateTextSize(tv_name, 30);
		CalculateUtil.calculateTextSize(tv_total_price, 30);

		checkBox_read = (CheckBox) findViewById(R.id.checkBox_read);
		checkBox_alipay = (CheckBox) findViewById(R.id.checkBox_alipay);
		checkBox_tenpay = (CheckBox) findViewById(R.id.checkBox_tenpay);
		findViewById(R.id.layout1).setOnClickListener(this);
		findViewById(R.id.layout2).setOnClickListener(this);
		findViewById(R.id.layout3).setOnClickListener(this);
		checkBox_read.setOnClickListener(this);
		checkBox_alipay.setOnClickListener(this);
		checkBox_tenpay.setOnClickListener(this);
		// Read card is preselected, so one choice is checked from the start.
		select(checkBox_read);

		Button button_pay = (Button) findViewById(R.id.button_pay);
		button_pay.setOnClickListener(this);
		CalculateUtil.calculateViewSize(button_pay, 300, 88);
		CalculateUtil.calculateTextSize(button_pay, 30);
	}

	// the three choices act as one radio group
	private void select(CheckBox choice) {
		// A tap on an already checked box first unchecks it by itself; select then checks it
		// again, so a choice can never be cleared.
		checkBox_read.setChecked(choice == checkBox_read);
		checkBox_alipay.setChecked(choice == checkBox_alipay);
		checkBox_tenpay.setChecked(choice == checkBox_tenpay);
	}

	@Override
	public void onClick(View v) {
		// Each row layout shares a case with its checkbox, so tapping either one picks the same
		// payment choice.
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.layout1:
		case R.id.checkBox_read:
			select(checkBox_read);
			break;
		case R.id.layout2:
		case R.id.checkBox_alipay:
			select(checkBox_alipay);
			break;
		case R.id.layout3:
		case R.id.checkBox_tenpay:
			select(checkBox_tenpay);
			break;
		case R.id.button_pay:
			pay();
			break;
		default:
			break;
		}
	}

	private void pay() {
		if (books.isEmpty()) {
			return;
		}
		// Without a logged-in user id, the user is sent to LoginActivity and this screen stays
		// open, so pay can be pressed again afterwards.
		if (StringUtils.isEmpty(new VipUserCache(this).getUserId())) {
			Toast.makeText(this, "请先登录再购买", Toast.LENGTH_SHORT).show();
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		// Read card hands the names, total and ids on; the outcome comes back through
		// onActivityResult.
		if (checkBox_read.isChecked()) {
			Intent intent = new Intent(this, ReadCardPaymentActivity.class);
			intent.putExtra("name", names);
			intent.putExtra("price", totalPrice);
			intent.putExtra("id", bookIds);
			startActivityForResult(intent, REQUEST_READ_CARD);
		} else {
			// Whichever of the other two choices is checked selects the channel; the call answers
			// synchronously with true only when paid.
			String channel = checkBox_alipay.isChecked() ? BillingStandIn.ALIPAY : BillingStandIn.TENPAY;
			if (BillingStandIn.pay(channel, bookIds, totalPrice)) {
				paid();
			} else {
				Toast.makeText(this, "支付未完成，书籍尚未购买", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// All conditions must hold; a back press, another result code or null data leaves the
		// books unbought and this screen open.
		if (requestCode == REQUEST_READ_CARD && resultCode == 100 && data != null
				&& "OK".equals(data.getStringExtra("ReadCardPayResult"))) {
			paid();
		}
	}

	// the local copies become full copies; tells the open detail screens and the caller that the books are bought
	private void paid() {
		for (Book b : books) {
			BookDataManager.updateBookProbationrate(this, b);
			Intent broadcast = new Intent(Constants.ACTION_PURCHASE);
			broadcast.putExtra(Constants.EXTRA_BOOK_ID, b.mBookID);
			sendBroadcast(broadcast);
		}
		Intent data = new Intent();
		data.putExtra("PayResult", "OK");
		// Gives the caller result code 100 with "OK", the same shape this screen itself expects
		// from the read-card screen.
		setResult(100, data);
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume and onPause are paired so the analytics library can measure time on this
		// screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
