/*
 * Covers third-party sign-in through Weibo and WeChat: from the login screen, through phone
 * binding, and from the me tab, with ShareSDK.setTestAccount deciding which account each platform
 * hands back and StoreServer holding the users. signIn clicks a login button found by its content
 * description and returns whatever activity it started, or null. A new Weibo account is sent to
 * the binding screen, which checks an SMS code before logging in; an account the server already
 * knows goes straight to MainActivity. tearDown clears both test accounts, the WeChat code and any
 * saved authorisation, so no sign-in carries into the next test.
 */
package com.ixvovel.b02.sgybqks.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.data.VipUserCache;
import com.ixvovel.b02.sgybqks.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.host.AppStart;
import stubs.server.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {

	private StoreServer server;
	private LoginActivity login;

	@Before
	public void setUp() throws Exception {
		server = StoreServer.start().useAsProxy();
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		// Null arguments take away the test account, so the platform has nothing to authorise.
		ShareSDK.setTestAccount(SinaWeibo.NAME, null, null, null);
		ShareSDK.setTestAccount(Wechat.NAME, null, null, null);
		WXAPIFactory.setTestAccount(null);
		// removeAccount drops any authorisation the platform object saved while the test ran.
		new SinaWeibo(login).removeAccount();
		new Wechat(login).removeAccount();
		server.stop();
	}

	/**
	 * The platforms use different keys for the user id and name (id and screen_name for Weibo,
	 * unionid and nickname for WeChat), so callers name the keys.
	 */
	private static void account(String platform, String idKey, String id, String nameKey, String name) {
		HashMap<String, Object> info = new HashMap<String, Object>();
		info.put(idKey, id);
		info.put(nameKey, name);
		ShareSDK.setTestAccount(platform, id, name, info);
	}

	/** Clicks the login screen's button with this description (its XML onClick). */
	private Intent signIn(String description) throws Exception {
		ArrayList<View> found = new ArrayList<View>();
		// The buttons are wired by XML onClick, so they are found by content description instead
		// of by id.
		login.getWindow().getDecorView().findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		// get(0) throws when no view carries the description, failing the test at once.
		found.get(0).performClick();
		AppStart.settle(1000);
		// Null when the click started no activity.
		return shadowOf(login).getNextStartedActivity();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void withoutAnAccountNobodySignsIn() throws Exception {
		// With no account set, authorisation is reported as cancelled and nothing is started.
		assertNull(signIn("微博登录"));
		assertEquals("授权操作已取消!", ShadowToast.getTextOfLatestToast());
		assertNull(signIn("微信登录"));
		assertEquals("授权操作已取消!", ShadowToast.getTextOfLatestToast());
		// A cancelled sign-in leaves the cached user logged out.
		assertFalse(new VipUserCache(login).getIsLogin());
	}

	@Test
	public void newWeiboAccountBindsAPhoneByCodeThenLogsIn() throws Exception {
		account(SinaWeibo.NAME, "id", "wb1001", "screen_name", "微博读者");
		Intent started = signIn("微博登录");
		assertEquals(ThirdLoginActivity.class.getName(), started.getComponent().getClassName());
		ThirdLoginActivity bind = Robolectric.buildActivity(ThirdLoginActivity.class, started).setup().get();
		type(bind, R.id.et_phone_number, "13500000010");
		bind.findViewById(R.id.btn_getcode).performClick();
		AppStart.settle(1000);
		// The server keeps the code it sent to this phone.
		String code = server.smsCode("13500000010");
		// Picks a code that cannot be the real one: "111111" if the real code is "000000",
		// otherwise "000000".
		type(bind, R.id.code, code.equals("000000") ? "111111" : "000000");
		bind.findViewById(R.id.next_step).performClick();
		// Checked without waiting, so the wrong code is rejected as soon as the button is clicked.
		assertEquals("验证码无效!", ShadowToast.getTextOfLatestToast());
		type(bind, R.id.code, code);
		bind.findViewById(R.id.next_step).performClick();
		AppStart.settle(1000);

		// After binding, the server's user for this phone holds the Weibo id and type.
		StoreServer.User user = server.user("13500000010");
		assertEquals("wb1001", user.thirdId);
		assertEquals("weibo", user.thirdType);
		VipUserCache vip = new VipUserCache(bind);
		assertTrue(vip.getIsLogin());
		assertEquals(user.id, vip.getUserId());
		assertEquals(MainActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void boundWechatAccountLogsInAtOnce() throws Exception {
		// Binding the server user to the WeChat id beforehand makes this sign-in skip the binding
		// screen.
		StoreServer.User user = server.user(server.addUser("13500000011", "password1"));
		user.thirdId = "wx1000";
		user.thirdType = "wechat";
		account(Wechat.NAME, "unionid", "wx1000", "nickname", "微信读者");
		assertEquals(MainActivity.class.getName(), signIn("微信登录").getComponent().getClassName());
		VipUserCache vip = new VipUserCache(login);
		assertTrue(vip.getIsLogin());
		assertEquals(user.id, vip.getUserId());
		// The cached phone comes from the server's user record.
		assertEquals("13500000011", vip.getphone());
	}

	@Test
	public void wechatSignInAnswerPassesItsCodeOn() {
		// The code the WeChat entry screen receives and passes on.
		WXAPIFactory.setTestAccount("wxcode1");
		Robolectric.buildActivity(WXEntryActivity.class,
				new Intent(login, WXEntryActivity.class).putExtra(WXAPIFactory.EXTRA_TYPE, 1)).setup();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The entry screen reports by broadcast, and the newest broadcast is its answer.
		Intent result = sent.get(sent.size() - 1);
		// The default of -1 makes a missing ErrorCode extra fail the check.
		assertEquals(0, result.getIntExtra("ErrorCode", -1));
		assertEquals("wxcode1", result.getStringExtra("Code"));
	}

	@Test
	public void meTabBindsAndUnbindsWeibo() throws Exception {
		UserActivity me = Robolectric.buildActivity(UserActivity.class).setup().get();
		TextView state = (TextView) me.findViewById(R.id.sina_name);
		// Clicking with no account leaves the row showing unbound.
		me.findViewById(R.id.sina_layout).performClick();
		AppStart.settle(200);
		assertEquals("未绑定", state.getText().toString());

		account(SinaWeibo.NAME, "id", "wb1002", "screen_name", "微博读者");
		me.findViewById(R.id.sina_layout).performClick();
		AppStart.settle(200);
		assertEquals("已绑定", state.getText().toString());
		// A click on a bound row asks for confirmation, and the positive button unbinds.
		me.findViewById(R.id.sina_layout).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppStart.settle(200);
		assertEquals("未绑定", state.getText().toString());
		// Unbinding also clears the platform's saved authorisation.
		assertFalse(new SinaWeibo(me).isValid());
	}
}
