/*
 * Robolectric tests of the read-card screens: recharging, showing the balance, setting the pay
 * password and paying for a book. Each test starts a StoreServer stub as the app's proxy,
 * registers a user on it and writes that user's id into VipUserCache, so every screen built
 * afterwards acts as that user. Helpers fill EditTexts by id and click a button, then
 * AppStart.settle waits long enough for the server's answer before the test checks the latest
 * toast, the activity's state or the user record the server holds.
 */
package com.ixvovel.b02.sgybqks.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.data.VipUserCache;

import java.math.BigDecimal;
import java.util.Date;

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
public class ReadCardTest {

	private StoreServer server;
	private String userId;

	@Before
	public void setUp() throws Exception {
		// The server must be proxying before addUser, since the returned id is what the cache and
		// later requests refer to.
		server = StoreServer.start().useAsProxy();
		userId = server.addUser("13800000003", "secret1");
		new VipUserCache(RuntimeEnvironment.getApplication()).setUserId(userId);
	}

	@After
	public void tearDown() {
		// Stopping the server here lets the next test start from an empty one.
		server.stop();
	}

	private static void type(android.app.Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Builds a new ReChargeActivity on each call, so repeated recharges share no screen state; the
	 * activity is returned so callers can check whether it closed.
	 */
	private ReChargeActivity recharge(String card, String pwd) throws InterruptedException {
		ReChargeActivity activity = Robolectric.buildActivity(ReChargeActivity.class).setup().get();
		type(activity, R.id.cardNO, card);
		type(activity, R.id.cardpassword, pwd);
		activity.findViewById(R.id.confirm_recharge).performClick();
		// 500 ms leaves time for the recharge request to be answered before the toast is read.
		AppStart.settle(500);
		return activity;
	}

	@Test
	public void balanceRechargeAndPayPassword() throws Exception {
		server.addReadCard("RC1001", "cardpw", 30);
		ActivityController<ReadCardActivity> balance = Robolectric.buildActivity(ReadCardActivity.class).setup();
		AppStart.settle(500);
		// A new user starts with no balance, shown as 0.0.
		assertEquals("余额：0.0元", text(balance.get(), R.id.tv_balance_price));

		assertTrue(recharge("RC1001", "cardpw").isFinishing());
		assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
		// Running the screen back through its lifecycle is what makes it show the new balance; the
		// 30 from the card is expected afterwards.
		balance.pause().stop().restart().start().resume();
		AppStart.settle(500);
		assertEquals("余额：30.0元", text(balance.get(), R.id.tv_balance_price));

		PasswordSettingActivity password = Robolectric.buildActivity(PasswordSettingActivity.class).setup().get();
		type(password, R.id.passwordsetting, "123456");
		password.findViewById(R.id.confirm_passwordsetting).performClick();
		AppStart.settle(500);
		assertEquals("设置密码成功", ShadowToast.getTextOfLatestToast());
		// The password typed on the settings screen is expected to be stored on the server's user
		// record.
		assertEquals("123456", server.user(userId).payPwd);
	}

	@Test
	public void rechargeRefusesUnknownWronglyKeyedExpiredAndUsedCards() throws Exception {
		server.addReadCard("RC2001", "cardpw", 10);
		// The expiry date is one second in the past, so this card counts as expired.
		server.addReadCard("RC2002", "cardpw", 10, new Date(System.currentTimeMillis() - 1000));
		recharge("RC9999", "cardpw");
		assertEquals("卡号不存在", ShadowToast.getTextOfLatestToast());
		recharge("RC2001", "wrong");
		assertEquals("密码不正确", ShadowToast.getTextOfLatestToast());
		recharge("RC2002", "cardpw");
		assertEquals("阅读卡已过期", ShadowToast.getTextOfLatestToast());
		// The first use of RC2001 succeeds; the second use of the same card must fail and leave
		// the screen open.
		recharge("RC2001", "cardpw");
		ReChargeActivity again = recharge("RC2001", "cardpw");
		assertEquals("充值失败", ShadowToast.getTextOfLatestToast());
		assertFalse(again.isFinishing());
		// compareTo is used instead of equals because BigDecimal.equals also compares scale, so 10
		// and 10.0 would differ; a balance of exactly 10 shows the card was credited once.
		assertEquals(0, new BigDecimal("10").compareTo(server.user(userId).balance));
	}

	@Test
	public void payPasswordMustBe6To18Digits() throws Exception {
		PasswordSettingActivity activity = Robolectric.buildActivity(PasswordSettingActivity.class).setup().get();
		// Too short (5 digits), too long (19 digits) and containing a letter: each must be refused
		// with the same message.
		for (String bad : new String[] { "12345", "1234567890123456789", "12345a" }) {
			type(activity, R.id.passwordsetting, bad);
			activity.findViewById(R.id.confirm_passwordsetting).performClick();
			AppStart.settle(200);
			assertEquals("只能输入6-18位的数字", ShadowToast.getTextOfLatestToast());
		}
		// None of the refused passwords reached the server.
		assertNull(server.user(userId).payPwd);
	}

	@Test
	public void readCardPaymentStopsOnLowBalanceAndWrongPassword() throws Exception {
		String bookId = "834feba16ee53314277b995adfd0538c";
		Intent pay = new Intent(RuntimeEnvironment.getApplication(), ReadCardPaymentActivity.class)
				.putExtra("name", "春江夜话").putExtra("price", 9.9).putExtra("id", bookId);
		// With a zero balance the price of 9.9 cannot be paid, so the shortfall note shows and
		// confirm does not respond.
		ReadCardPaymentActivity poor = Robolectric.buildActivity(ReadCardPaymentActivity.class, pay).setup().get();
		AppStart.settle(500);
		assertEquals(View.VISIBLE, poor.findViewById(R.id.tv_not_enough_price).getVisibility());
		assertFalse(poor.findViewById(R.id.button_confirm).isClickable());

		server.addReadCard("RC3001", "cardpw", 20);
		recharge("RC3001", "cardpw");
		// Sets the pay password directly on the server's record instead of going through the
		// settings screen.
		server.user(userId).payPwd = "123456";
		ReadCardPaymentActivity activity = Robolectric.buildActivity(ReadCardPaymentActivity.class, pay).setup().get();
		AppStart.settle(500);
		assertEquals("余额：20.0元", text(activity, R.id.tv_balance_price));
		assertTrue(activity.findViewById(R.id.button_confirm).isClickable());
		// 654321 differs from the stored 123456, so payment is refused, the screen stays and no
		// purchase is recorded.
		type(activity, R.id.et_password, "654321");
		activity.findViewById(R.id.button_confirm).performClick();
		AppStart.settle(500);
		assertEquals("请输入正确的阅读卡支付密码", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertTrue(server.purchases(userId).isEmpty());
	}
}
