package com.ixvovel.b02.sgybqks.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;


import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.bean.Book;
import com.ixvovel.b02.sgybqks.data.VipUserCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaymentActivityTest {

	private static final String BOOK_ID = "0123456789abcdef0123456789abcdef";
	private Activity activity;

	@Before
	public void setUp() {
		new VipUserCache(RuntimeEnvironment.getApplication()).setUserId("u1");
		Book book = new Book();
		book.mBookID = BOOK_ID;
		book.mName = "测试书";
		book.mNowPrice = "12.5";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class);
		intent.putExtra("book", book);
		activity = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
	}

	@Test
	public void readCardPaymentMarksTheBookBought() {
		activity.findViewById(R.id.button_pay).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ReadCardPaymentActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(12.5, started.getDoubleExtra("price", 0), 0.001);
		assertEquals(BOOK_ID, started.getStringExtra("id"));

		Intent ok = new Intent().putExtra("ReadCardPayResult", "OK");
		shadowOf(activity).receiveResult(started, 100, ok);
		assertTrue(activity.isFinishing());
		assertEquals(100, shadowOf(activity).getResultCode());
		assertEquals("OK", shadowOf(activity).getResultIntent().getStringExtra("PayResult"));
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("action_purchase", broadcasts.get(broadcasts.size() - 1).getAction());
		assertEquals(BOOK_ID, broadcasts.get(broadcasts.size() - 1).getStringExtra("bookID"));
	}

	@Test
	public void cancelledReadCardOrAlipayLeavesTheBookUnpaid() {
		activity.findViewById(R.id.button_pay).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(started, 100, new Intent().putExtra("ReadCardPayResult", "CANCEL"));
		assertFalse(activity.isFinishing());

		activity.findViewById(R.id.layout2).performClick();
		activity.findViewById(R.id.button_pay).performClick();
		assertEquals("支付未完成，书籍尚未购买", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
	}
}
