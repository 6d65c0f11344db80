/*
 * Covers ordering a paper book through BookBuyActivity against the stub server. setUp registers
 * and signs in a user, then builds a Book from the first server book that has a paperSellPrice.
 * open() starts the buy screen with that book and waits for the address load. The tests place an
 * order and continue to PaymentActivity, and switch the address through MyaddressActivity. They
 * also check that with no address the order is refused and the add screen is offered.
 */
package com.ixvovel.b02.sgybqks.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.bean.Book;
import com.ixvovel.b02.sgybqks.data.VipUserCache;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.host.AppStart;
import stubs.server.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class BookBuyActivityTest {

	private StoreServer server;
	private String uid;
	private Book book;

	@Before
	public void setUp() throws Exception {
		server = StoreServer.start().useAsProxy();
		uid = server.addUser("13800000001", "123456");
		new VipUserCache(RuntimeEnvironment.getApplication()).setUserId(uid);
		// Signs in through the helper shared with MyaddressActivityTest.
		MyaddressActivityTest.sign();
		// the detail screen's bookDetail of the first book with a paper edition (28.8)
		for (Map<String, String> b : server.books()) {
			// The book == null test keeps the first match, so later paper books do not overwrite
			// it.
			if (book == null && b.get("paperSellPrice") != null) {
				book = new Book();
				book.mBookID = b.get("id");
				book.mName = b.get("name");
				book.mBookauthors = b.get("author");
				book.mPaperPrice = b.get("paperPrice");
				book.mPaperSellPrice = b.get("paperSellPrice");
			}
		}
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private ActivityController<BookBuyActivity> open() throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookBuyActivity.class).putExtra("book", book);
		ActivityController<BookBuyActivity> c = Robolectric.buildActivity(BookBuyActivity.class, intent).setup();
		AppStart.settle(600);
		return c;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void orderIsPlacedForTheDefaultAddressAndPaidThroughPayment() throws Exception {
		MyaddressActivityTest.saveAddress(uid, "张三", "13800000002", "科技园1号");
		Activity activity = open().get();
		assertEquals("张三", text(activity, R.id.tvName));
		assertEquals("合计：￥28.80", text(activity, R.id.btAllprice));
		// The plus button adds one to the count, and the total is count times paperSellPrice to
		// two decimals: 2 × 28.80 = 57.60.
		activity.findViewById(R.id.btPlus).performClick();
		assertEquals("2", text(activity, R.id.tv_count));
		assertEquals("合计：￥57.60", text(activity, R.id.btAllprice));
		((EditText) activity.findViewById(R.id.fabiaotitle)).setText("某某公司");
		((EditText) activity.findViewById(R.id.remarks)).setText("图书");
		activity.findViewById(R.id.btOrderSubmit).performClick();
		AppStart.settle(500);

		// Submitting posts one order with the count, total, receipt fields and the default
		// addressee. It then finishes and starts payment.
		List<Map<String, String>> orders = server.orders(uid);
		assertEquals(1, orders.size());
		Map<String, String> order = orders.get(0);
		assertEquals(book.mBookID, order.get("bookId"));
		assertEquals("2", order.get("number"));
		assertEquals("57.60", order.get("totalPrice"));
		assertEquals("某某公司", order.get("receiptTitle"));
		assertEquals("图书", order.get("receiptInfo"));
		assertEquals("张三", order.get("addresSee"));
		assertTrue(activity.isFinishing());

		Intent pay = shadowOf(activity).getNextStartedActivity();
		assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
		Activity payment = Robolectric.buildActivity(PaymentActivity.class, pay).setup().get();
		// The payment screen shows the total without the trailing zero.
		assertEquals("应付金额：￥57.6", text(payment, R.id.tv_total_price));
		// Paying without a completed payment shows the not-completed toast and leaves the order's
		// status at 0.
		payment.findViewById(R.id.layout2).performClick();
		payment.findViewById(R.id.button_pay).performClick();
		assertEquals("支付未完成，书籍尚未购买", ShadowToast.getTextOfLatestToast());
		assertEquals("0", server.orders(uid).get(0).get("status"));
	}

	@Test
	public void anotherAddressIsPickedThroughTheAddressList() throws Exception {
		MyaddressActivityTest.saveAddress(uid, "张三", "13800000002", "科技园1号");
		MyaddressActivityTest.saveAddress(uid, "李四", "13800000003", "科技园2号");
		ActivityController<BookBuyActivity> c = open();
		c.get().findViewById(R.id.layout_address).performClick();
		Intent pick = shadowOf(c.get()).getNextStartedActivity();
		// The address picker is started with buybook set to 1.
		assertEquals(1, pick.getIntExtra("buybook", 0));

		Activity list = Robolectric.buildActivity(MyaddressActivity.class, pick).setup().get();
		AppStart.settle(600);
		List<View> rows = MyaddressActivityTest.rows(list);
		// The current default row shows the checked box and the other shows the plain one.
		// Clicking the second row and confirming makes it the default on the server.
		assertEquals(R.drawable.psd_box_checked, shadowOf(((ImageView) rows.get(0).findViewById(R.id.imgSelect))
				.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.psd_box_normal, shadowOf(((ImageView) rows.get(1).findViewById(R.id.imgSelect))
				.getDrawable()).getCreatedFromResId());
		rows.get(1).performClick();
		AppStart.settle(200);
		list.findViewById(R.id.right_btn).performClick();
		AppStart.settle(500);
		assertTrue(list.isFinishing());
		assertEquals("0", server.addresses(uid).get(0).get("addressStatus"));
		assertEquals("1", server.addresses(uid).get(1).get("addressStatus"));

		// Resuming reloads the default address, so the buy screen now shows the second one, with
		// cities and street joined by a space.
		c.pause().resume();
		AppStart.settle(500);
		assertEquals("李四", text(c.get(), R.id.tvName));
		assertEquals("广东省 深圳市 南山区 科技园2号", text(c.get(), R.id.tvAddress));
	}

	@Test
	public void noAddressBlocksTheOrder() throws Exception {
		Activity activity = open().get();
		// With no address the add prompt replaces the address row.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_addressadd).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.layout_address).getVisibility());
		activity.findViewById(R.id.btOrderSubmit).performClick();
		AppStart.settle(300);
		assertEquals("请先添加收货地址", ShadowToast.getTextOfLatestToast());
		assertTrue(server.orders(uid).isEmpty());
		assertFalse(activity.isFinishing());

		activity.findViewById(R.id.btAdd).performClick();
		Intent add = shadowOf(activity).getNextStartedActivity();
		assertEquals(AddAddressActivity.class.getName(), add.getComponent().getClassName());
		// The add screen gets no extras, so it opens in add mode rather than edit mode.
		assertNull(add.getExtras());
	}
}
