/*
 * Robolectric tests of registration by phone number, SMS code and password against a StoreServer
 * stub used as proxy. getCode types the phone and asks for a code; register fills the code and
 * password and submits, each then waiting for the server's answer. Tests check the toast, whether
 * the server created the user, what VipUserCache records about the login and whether the screen
 * closed. One test also changes the password on the server afterwards to show that the me tab logs
 * the user out.
 */
package com.ixvovel.b02.sgybqks.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hor.common.HttpManager;
import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.data.VipUserCache;

import java.util.HashMap;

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
public class RegistActivityTest {

	private static final String PHONE = "13900000002";
	private StoreServer server;
	private RegistActivity activity;

	@Before
	public void setUp() throws Exception {
		server = StoreServer.start().useAsProxy();
		// A fresh RegistActivity per test, built after the server is proxying.
		activity = Robolectric.buildActivity(RegistActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void type(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private void getCode(String phone) throws Exception {
		type(R.id.et_username, phone);
		activity.findViewById(R.id.btn_getcode).performClick();
		// 1500 ms leaves time for the code request to be answered.
		AppStart.settle(1500);
	}

	private void register(String code, String password) throws Exception {
		type(R.id.code, code);
		type(R.id.et_password, password);
		activity.findViewById(R.id.btn_regist).performClick();
		AppStart.settle(1000);
	}

	@Test
	public void codeThenFormCreatesTheUserAndLogsIn() throws Exception {
		getCode(PHONE);
		Button getCode = (Button) activity.findViewById(R.id.btn_getcode);
		assertFalse(getCode.isEnabled());
		// After a code is sent the button is disabled and its text is a countdown such as "60s";
		// the message shows the actual text if the match fails.
		assertTrue(getCode.getText().toString(), getCode.getText().toString().matches("\\d+s"));
		// smsCode reads back the code the server issued for this phone, so the form gets the right
		// one.
		register(server.smsCode(PHONE), "password1");
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals("password1", server.user(PHONE).password);
		VipUserCache vip = new VipUserCache(activity);
		assertTrue(vip.getIsLogin());
		assertEquals(server.user(PHONE).id, vip.getUserId());
		assertEquals(PHONE, vip.getUserName());
		assertTrue(activity.isFinishing());

		// the password changed elsewhere: the me tab's silent re-login logs the user out
		HashMap<String, String> change = new HashMap<String, String>();
		change.put("userName", PHONE);
		change.put("password", "password1");
		change.put("npassword", "password2");
		// Posts to the server's updatePWD endpoint directly, outside the app's screens, changing
		// password1 to password2.
		HttpManager.postDataToUrl("http://api.example:8080/alliance/front/login/updatePWD", change);
		UserActivity me = Robolectric.buildActivity(UserActivity.class).setup().get();
		AppStart.settle(1000);
		assertFalse(vip.getIsLogin());
		assertEquals(LoginActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void checksBeforeSending() throws Exception {
		// "123" is not a phone number, so no code may be issued.
		getCode("123");
		assertEquals("手机号为空或者不匹配!", ShadowToast.getTextOfLatestToast());
		assertNull(server.smsCode("123"));

		server.addUser("13900000003", "password1");
		getCode("13900000003");
		assertEquals("该手机号已被注册!", ShadowToast.getTextOfLatestToast());
		assertNull(server.smsCode("13900000003"));
		// Submitting with a phone that is already registered is refused at submit as well.
		register("123456", "password1");
		assertEquals("该手机号已被注册!", ShadowToast.getTextOfLatestToast());

		// A new activity, so the phone and state from the previous steps do not carry over.
		activity = Robolectric.buildActivity(RegistActivity.class).setup().get();
		getCode(PHONE);
		register(server.smsCode(PHONE), "short");
		assertEquals("请检查后输入8-16位密码!", ShadowToast.getTextOfLatestToast());
		// Picks a six-digit code that differs from the issued one whatever that code is.
		String wrong = server.smsCode(PHONE).equals("000000") ? "111111" : "000000";
		register(wrong, "password1");
		assertEquals("请检查后输入正确的验证码!", ShadowToast.getTextOfLatestToast());
		// None of the refused forms created the user.
		assertNull(server.user(PHONE));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void formWithoutAFetchedCodeLeavesTheUserLoggedOut() throws Exception {
		// no code was fetched: no code is right
		type(R.id.et_username, PHONE);
		register("123456", "password1");
		assertEquals("请检查后输入正确的验证码!", ShadowToast.getTextOfLatestToast());
		assertNull(server.user(PHONE));
		assertNotEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertFalse(new VipUserCache(activity).getIsLogin());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void phoneRegisteredMeanwhileIsReportedAsAFailure() throws Exception {
		getCode(PHONE);
		// The phone gets registered after the code was sent, so the server refuses the sign-up and
		// the app shows a generic failure.
		server.addUser(PHONE, "password2");
		register(server.smsCode(PHONE), "password1");
		assertEquals("注册失败,请重试。", ShadowToast.getTextOfLatestToast());
		assertFalse(new VipUserCache(activity).getIsLogin());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void agreementLinkOpensTheAgreement() {
		TextView link = (TextView) activity.findViewById(R.id.tv_agreement);
		Spanned text = (Spanned) link.getText();
		// Calls the first ClickableSpan in the link text with the link view, as a tap on it would.
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(link);
		assertEquals(AgreementActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
