/*
 * Tests password reset: requesting a code for a phone number, then entering the code and a new
 * password on the second screen. setUp registers PHONE with an old password and builds the first
 * screen. sendCode returns the intent that screen started, or null when it refused the number.
 * reset fills the second screen and submits. The first test follows a reset through to a login
 * with the new password. The other two cover refusals and leave the stored password unchanged.
 */
package com.ixvovel.b02.sgybqks.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.data.VipUserCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.host.AppStart;
import stubs.server.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

	private static final String PHONE = "13700000004";
	private StoreServer server;
	private ForgetActivity forget;

	@Before
	public void setUp() throws Exception {
		server = StoreServer.start().useAsProxy();
		server.addUser(PHONE, "oldpass12");
		forget = Robolectric.buildActivity(ForgetActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Returns null when the number is refused, because no screen is started then.
	 */
	private Intent sendCode(String phone) throws Exception {
		type(forget, R.id.et_email, phone);
		forget.findViewById(R.id.btn_next).performClick();
		AppStart.settle(1000);
		return shadowOf(forget).getNextStartedActivity();
	}

	private static void reset(ForgetCompleteActivity a, String code, String password) throws Exception {
		type(a, R.id.yan, code);
		type(a, R.id.new_passworde, password);
		a.findViewById(R.id.exit_btn).performClick();
		AppStart.settle(1000);
	}

	@Test
	public void codeAndNewPasswordResetItAndTheNewPasswordLogsIn() throws Exception {
		Intent started = sendCode(PHONE);
		assertEquals(ForgetCompleteActivity.class.getName(), started.getComponent().getClassName());
		ForgetCompleteActivity complete = Robolectric.buildActivity(ForgetCompleteActivity.class, started).setup().get();
		// The correct code is read from the server, which records the code it issued to this
		// phone.
		reset(complete, server.smsCode(PHONE), "newpass12");
		assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
		assertEquals("newpass12", server.user(PHONE).password);
		assertTrue(complete.isFinishing());
		// The reset screen closes with result code 1001. Handing that result back to the first
		// screen makes it finish as well.
		assertEquals(1001, shadowOf(complete).getResultCode());
		shadowOf(forget).receiveResult(started, 1001, shadowOf(complete).getResultIntent());
		assertTrue(forget.isFinishing());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_email, PHONE);
		type(login, R.id.et_password, "newpass12");
		login.findViewById(R.id.btn_login).performClick();
		AppStart.settle(1000);
		// The new password logs in, which shows that the server changed the user's real password.
		assertTrue(new VipUserCache(login).getIsLogin());
	}

	@Test
	public void phoneChecksAndUnknownPhone() throws Exception {
		// "12345" is too short to be a phone number, so no code is requested.
		assertNull(sendCode("12345"));
		assertEquals("手机号为空或不匹配!", ShadowToast.getTextOfLatestToast());
		assertNull(sendCode("13700000009"));
		assertEquals("手机号不存在!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wrongCodeShortOrChinesePasswordAreRefusedBeforeSending() throws Exception {
		ForgetCompleteActivity complete = Robolectric.buildActivity(ForgetCompleteActivity.class, sendCode(PHONE)).setup().get();
		String code = server.smsCode(PHONE);
		// Picks a code that cannot match: "111111" if the issued code is "000000", otherwise
		// "000000".
		reset(complete, code.equals("000000") ? "111111" : "000000", "newpass12");
		assertEquals("验证码不正确, 请检查后重新输入!", ShadowToast.getTextOfLatestToast());
		// "short" has 5 characters, under the 8-character minimum.
		reset(complete, code, "short");
		assertEquals("请输入8-16位新密码!", ShadowToast.getTextOfLatestToast());
		reset(complete, code, "新密码newpass");
		assertEquals("请入正确输入，密码不能有汉字", ShadowToast.getTextOfLatestToast());
		// None of the refused attempts changed the stored password.
		assertEquals("oldpass12", server.user(PHONE).password);
		assertFalse(complete.isFinishing());

		// no code came with the screen: no code is right
		complete = Robolectric.buildActivity(ForgetCompleteActivity.class,
				new Intent(forget, ForgetCompleteActivity.class).putExtra("PhoneNumber", PHONE)).setup().get();
		reset(complete, code, "newpass12");
		assertEquals("验证码不正确, 请检查后重新输入!", ShadowToast.getTextOfLatestToast());
	}
}
