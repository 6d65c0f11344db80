/*
 * Tests buying a book through PaymentActivity against a StoreServer used as the HTTP proxy; setUp
 * adds a user, stores its id in VipUserCache and opens the app database. The first test funds the
 * user by read card, opens the book detail, follows the pay button into PaymentActivity and then
 * ReadCardPaymentActivity, and hands each result back up that chain by hand with receiveResult.
 * The second test checks that a cancelled card payment, the two other pay choices, and paying
 * while logged out each leave the book unbought.
 */
package com.ixvovel.b02.sgybqks.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.hor.common.HttpManager;
import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.bean.Book;
import com.ixvovel.b02.sgybqks.data.DataBase;
import com.ixvovel.b02.sgybqks.data.VipUserCache;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.host.AppStart;
import stubs.server.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {

	// 春江夜话, current price 9.9
	private static final String BOOK_ID = "834feba16ee53314277b995adfd0538c";
	private StoreServer server;
	private String userId;

	@Before
	public void setUp() throws Exception {
		server = StoreServer.start().useAsProxy();
		userId = server.addUser("13800000002", "secret1");
		new VipUserCache(RuntimeEnvironment.getApplication()).setUserId(userId);
		// the app's database, as MainActivity opens it
		DataBase.initDataBase(Robolectric.buildActivity(Activity.class).create().get());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * kv alternates keys and values; an odd count would throw ArrayIndexOutOfBoundsException on
	 * kv[i + 1].
	 */
	private static String post(String path, String... kv) {
		HashMap<String, String> p = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			p.put(kv[i], kv[i + 1]);
		}
		// Requests go to the api host's front paths, not to the shop host the address and order
		// tests post to.
		return HttpManager.postDataToUrl("http://api.example:8080/alliance/front/" + path, p);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void buyingFromTheDetailByReadCardMarksTheBookBought() throws Exception {
		server.addReadCard("RC0001", "cardpw", 20);
		// A recharge with a card worth 20 and a pay password of 123456 prepare the account the
		// card payment screen charges.
		post("readCard/cardRecharge", "userId", userId, "card", "RC0001", "passWord", "cardpw");
		post("readCard/setPayPassword", "userId", userId, "pwd", "123456");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class).putExtra("id", BOOK_ID);
		BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, open).setup().get();
		// 1.5 s lets the detail screen load the book from the server before its pay button is
		// used.
		AppStart.settle(1500);
		detail.findViewById(R.id.imageButton_payment).performClick();
		Intent toPay = shadowOf(detail).getNextStartedActivity();
		PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, toPay).setup().get();
		assertEquals("应付金额：￥9.9", text(pay, R.id.tv_total_price));

		pay.findViewById(R.id.button_pay).performClick();
		Intent toCard = shadowOf(pay).getNextStartedActivity();
		assertEquals(ReadCardPaymentActivity.class.getName(), toCard.getComponent().getClassName());
		ReadCardPaymentActivity card = Robolectric.buildActivity(ReadCardPaymentActivity.class, toCard).setup().get();
		AppStart.settle(500);
		((EditText) card.findViewById(R.id.et_password)).setText("123456");
		card.findViewById(R.id.button_confirm).performClick();
		AppStart.settle(500);
		assertTrue(card.isFinishing());
		assertEquals(Arrays.asList(BOOK_ID), server.purchases(userId));
		// The balance drops from 20 to 10.1 after the 9.9 charge; compareTo is used so the scale
		// of the stored BigDecimal does not matter.
		assertEquals(0, new BigDecimal("10.1").compareTo(server.user(userId).balance));

		// Results between these built activities are passed on by hand: the card screen's to the
		// payment screen here, the payment screen's to the detail screen below.
		shadowOf(pay).receiveResult(toCard, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
		assertTrue(pay.isFinishing());
		assertEquals("OK", shadowOf(pay).getResultIntent().getStringExtra("PayResult"));
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The purchase broadcast must be the last one sent, carrying the book id under bookID.
		Intent bought = broadcasts.get(broadcasts.size() - 1);
		assertEquals("action_purchase", bought.getAction());
		assertEquals(BOOK_ID, bought.getStringExtra("bookID"));
		shadowOf(detail).receiveResult(toPay, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		AppStart.settle(1000);
		// Once the result arrives the detail screen reloads, and its free-read button reading 下载
		// shows the book now counts as bought.
		assertEquals("下载", text(detail, R.id.Button_free_read));
	}

	@Test
	public void alipayTenpayCancelOrLoggedOutLeaveTheBookUnpaid() throws Exception {
		Book book = new Book();
		book.mBookID = BOOK_ID;
		book.mName = "春江夜话";
		book.mNowPrice = "9.9";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class).putExtra("book", book);
		PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
		activity.findViewById(R.id.button_pay).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		// Result code 100 with ReadCardPayResult set to CANCEL must keep the payment screen open.
		shadowOf(activity).receiveResult(started, 100, new Intent().putExtra("ReadCardPayResult", "CANCEL"));
		assertFalse(activity.isFinishing());

		// layout2 and layout3 pick the other two pay options; each pay tap shows the
		// unfinished-payment toast, and no broadcast is sent.
		for (int choice : new int[] { R.id.layout2, R.id.layout3 }) {
			activity.findViewById(choice).performClick();
			activity.findViewById(R.id.button_pay).performClick();
			assertEquals("支付未完成，书籍尚未购买", ShadowToast.getTextOfLatestToast());
		}
		assertFalse(activity.isFinishing());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());

		// An empty user id counts as logged out, so paying opens LoginActivity and the server
		// records no purchase.
		new VipUserCache(RuntimeEnvironment.getApplication()).setUserId("");
		activity.findViewById(R.id.button_pay).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(server.purchases(userId).isEmpty());
	}
}
