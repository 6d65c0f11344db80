/*
 * Tests LoginActivity against a StoreServer started for each test and used as the HTTP proxy,
 * which knows only users added through addUser. setUp reaches the login screen as a user does, by
 * tapping login_layout on UserActivity and building LoginActivity from the intent that tap
 * started; tearDown stops the server. login fills the phone and password fields, taps the button
 * and waits a second for the answer. The tests cover a successful login, checks made before and
 * after the request, a failed request, and the agreement link.
 */
package com.ixvovel.b02.sgybqks.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.data.VipUserCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.host.AppStart;
import stubs.server.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private StoreServer server;
	private LoginActivity activity;

	@Before
	public void setUp() throws Exception {
		server = StoreServer.start().useAsProxy();
		// from the "me" tab
		UserActivity me = Robolectric.buildActivity(UserActivity.class).setup().get();
		me.findViewById(R.id.login_layout).performClick();
		// Building from the started intent rather than a bare one keeps any extras UserActivity
		// puts on it.
		activity = Robolectric.buildActivity(LoginActivity.class, shadowOf(me).getNextStartedActivity()).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void login(String phone, String password) throws Exception {
		((EditText) activity.findViewById(R.id.et_email)).setText(phone);
		((EditText) activity.findViewById(R.id.et_password)).setText(password);
		activity.findViewById(R.id.btn_login).performClick();
		// One second lets the request and its answer finish before the caller reads toasts or the
		// cache.
		AppStart.settle(1000);
	}

	@Test
	public void phoneAndPasswordLogInAndOpenTheMainScreen() throws Exception {
		String id = server.addUser("13800000001", "secret123");
		login("13800000001", "secret123");
		VipUserCache vip = new VipUserCache(activity);
		// A successful login stores the login flag, the id addUser returned and both entered
		// credentials in VipUserCache, then starts MainActivity and finishes the login screen.
		assertTrue(vip.getIsLogin());
		assertEquals(id, vip.getUserId());
		assertEquals("13800000001", vip.getUserName());
		assertEquals("secret123", vip.getUserPassword());
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void checksBeforeSendingAndStatusesTheServerAnswers() throws Exception {
		// The first three calls fail local checks: an empty phone, a seven-digit phone and an
		// empty password each give their own toast.
		login("", "secret123");
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		login("1380000", "secret123");
		assertEquals("请检查您输入的手机号!", ShadowToast.getTextOfLatestToast());
		login("13800000001", "");
		assertEquals("账户密码不能为空!", ShadowToast.getTextOfLatestToast());

		// The next two reach the server: an unknown phone, then a known phone with a wrong
		// password; neither logs in nor starts another screen.
		login("13800000001", "secret123");
		assertEquals("用户不存在!", ShadowToast.getTextOfLatestToast());
		server.addUser("13800000001", "secret123");
		login("13800000001", "wrong1234");
		assertEquals("密码不正确!", ShadowToast.getTextOfLatestToast());
		assertFalse(new VipUserCache(activity).getIsLogin());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void failedRequestClosesTheLoadingDialog() throws Exception {
		// Stopping the server first makes the request fail, and the loading dialog must then be
		// dismissed rather than left showing.
		server.stop();
		login("13800000001", "secret123");
		assertEquals("登录失败, 请重试!", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void agreementLinkOpensTheAgreement() {
		TextView link = (TextView) activity.findViewById(R.id.tv_agreement);
		Spanned text = (Spanned) link.getText();
		// The agreement link is a span inside tv_agreement, so the first ClickableSpan's onClick
		// is fired directly instead of a view click.
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(link);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(AgreementActivity.class.getName(), started.getComponent().getClassName());
		AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, started).setup().get();
		assertEquals(agreement.getString(R.string.agreement_text),
				((TextView) agreement.findViewById(R.id.textView1)).getText().toString());
	}
}
