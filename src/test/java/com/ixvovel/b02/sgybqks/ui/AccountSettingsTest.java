/*
 * Drives InfoSettingActivity and the name, password and phone screens it opens, against the stub
 * StoreServer. setUp registers one user and writes a matching login into VipUserCache, then opens
 * the settings screen. open() clicks a row, checks which activity it started and builds it from
 * that intent. click() presses a button and waits for the request and its callback. Assertions
 * read the server's user record and the local cache, so a test sees whether a change reached one,
 * both or neither.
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

import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.data.VipUserCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.host.AppStart;
import stubs.server.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

	private static final String PHONE = "13600000005";
	private StoreServer server;
	private String userId;
	private VipUserCache vip;
	private InfoSettingActivity info;

	@Before
	public void setUp() throws Exception {
		server = StoreServer.start().useAsProxy();
		userId = server.addUser(PHONE, "password1");
		// what LoginActivity stores
		vip = new VipUserCache(RuntimeEnvironment.getApplication());
		vip.setIsLogin(true);
		vip.setUserId(userId);
		vip.setUserName(PHONE);
		vip.setUserPassword("password1");
		vip.setphone(PHONE);
		info = Robolectric.buildActivity(InfoSettingActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
		// Gives the request started by the click time to finish and its callback to run.
		AppStart.settle(1000);
	}

	/**
	 * Building from the started intent keeps whatever extras the settings screen passed.
	 */
	private <T extends Activity> T open(int id, Class<T> type) {
		info.findViewById(id).performClick();
		Intent started = shadowOf(info).getNextStartedActivity();
		assertEquals(type.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(type, started).setup().get();
	}

	@Test
	public void showsThePhoneOrElseTheNicknameAndLogsOut() {
		assertEquals(PHONE, ((TextView) info.findViewById(R.id.et_name)).getText().toString());
		// With the phone cleared the name field falls back to the nickname; the screen is rebuilt
		// to show it.
		vip.setphone("");
		vip.setNickName("读书人");
		info = Robolectric.buildActivity(InfoSettingActivity.class).setup().get();
		assertEquals("读书人", ((TextView) info.findViewById(R.id.et_name)).getText().toString());

		// Logging out clears the login flag and user id and closes the screen.
		info.findViewById(R.id.exit_btn).performClick();
		assertFalse(vip.getIsLogin());
		assertEquals("", vip.getUserId());
		assertTrue(info.isFinishing());
	}

	@Test
	public void nameLayoutChangesTheNickname() throws Exception {
		ModifyNameActivity name = open(R.id.name_layout, ModifyNameActivity.class);
		type(name, R.id.et_new_name, "读书人");
		click(name, R.id.right_btn);
		assertEquals("读书人", server.user(userId).nickName);
		// The name screen returns 300; feeding that back to the settings screen refreshes the
		// shown name.
		assertEquals(300, shadowOf(name).getResultCode());
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, 300, null);
		assertEquals("读书人", ((TextView) info.findViewById(R.id.et_name)).getText().toString());

		// A second user already holds this nickname, so the change is refused and the cached
		// nickname stays as before.
		server.user(server.addUser("13600000006", "password1")).nickName = "书虫";
		name = open(R.id.name_layout, ModifyNameActivity.class);
		type(name, R.id.et_new_name, "书虫");
		click(name, R.id.right_btn);
		assertEquals("昵称已存在", ShadowToast.getTextOfLatestToast());
		assertEquals("读书人", vip.getNickName());
	}

	@Test
	public void passwordChangeAndWrongOldPasswordLogsOut() throws Exception {
		ModifyPasswordActivity modify = open(R.id.password_layout, ModifyPasswordActivity.class);
		type(modify, R.id.et_ori_password, "password1");
		// A five-character new password is refused with the length toast.
		type(modify, R.id.et_new_password, "short");
		click(modify, R.id.btn_submit);
		assertEquals("请检查后输入8-16位 新密码!", ShadowToast.getTextOfLatestToast());
		type(modify, R.id.et_new_password, "password2");
		click(modify, R.id.btn_submit);
		assertEquals("密码修改成功!", ShadowToast.getTextOfLatestToast());
		assertEquals("password2", server.user(userId).password);
		assertTrue(modify.isFinishing());

		modify = open(R.id.password_layout, ModifyPasswordActivity.class);
		// A wrong old password leaves the server's password unchanged but logs out. It also
		// returns 200 and starts LoginActivity, and 200 fed back closes the settings screen too.
		type(modify, R.id.et_ori_password, "wrongpass");
		type(modify, R.id.et_new_password, "password3");
		click(modify, R.id.btn_submit);
		assertEquals("password2", server.user(userId).password);
		assertFalse(vip.getIsLogin());
		assertEquals(200, shadowOf(modify).getResultCode());
		assertEquals(LoginActivity.class.getName(), shadowOf(modify).getNextStartedActivity().getComponent().getClassName());
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, 200, null);
		assertTrue(info.isFinishing());
	}

	@Test
	public void aPasswordTheServerTookIsReportedChanged() throws Exception {
		ModifyPasswordActivity modify = open(R.id.password_layout, ModifyPasswordActivity.class);
		type(modify, R.id.et_ori_password, "password1");
		// A 15-character password with spaces is accepted and stored as typed.
		type(modify, R.id.et_new_password, "my new password");
		click(modify, R.id.btn_submit);
		assertEquals("my new password", server.user(userId).password);
		assertEquals("密码修改成功!", ShadowToast.getTextOfLatestToast());
		assertTrue(modify.isFinishing());
	}

	@Test
	public void failedNicknameOrPasswordRequestClosesTheLoadingDialog() throws Exception {
		ModifyNameActivity name = open(R.id.name_layout, ModifyNameActivity.class);
		ModifyPasswordActivity modify = open(R.id.password_layout, ModifyPasswordActivity.class);
		// With the server down both requests fail, and the loading dialog must be dismissed rather
		// than left showing.
		server.stop();
		type(name, R.id.et_new_name, "读书人");
		click(name, R.id.right_btn);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		type(modify, R.id.et_ori_password, "password1");
		type(modify, R.id.et_new_password, "password2");
		click(modify, R.id.btn_submit);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void phoneChangeByCode() throws Exception {
		server.addUser("13600000007", "password1");
		ModifyPhoneNoActivity modify = open(R.id.change_phone_layout, ModifyPhoneNoActivity.class);
		type(modify, R.id.et_phone_number, "13600000007");
		click(modify, R.id.btn_getcode);
		assertEquals("该手机号已经被绑定过, 请先解绑!", ShadowToast.getTextOfLatestToast());

		type(modify, R.id.et_phone_number, "13600000008");
		click(modify, R.id.btn_getcode);
		String code = server.smsCode("13600000008");
		// Picks a code that cannot equal the real one, so the invalid-code path runs first.
		type(modify, R.id.code, code.equals("000000") ? "111111" : "000000");
		click(modify, R.id.next_step);
		assertEquals("验证码无效!", ShadowToast.getTextOfLatestToast());
		type(modify, R.id.code, code);
		click(modify, R.id.next_step);
		assertEquals("更新绑定成功", ShadowToast.getTextOfLatestToast());
		assertEquals("13600000008", server.user(userId).phone);
		assertEquals("13600000008", vip.getphone());
		assertTrue(modify.isFinishing());
	}

	@Test
	public void meTabReLogsInOnReturnUntilThePasswordChanges() throws Exception {
		// The Me tab signs in again with the cached credentials on creation and on resume, pulling
		// the nickname. Once the password changes on the server, resuming fails that sign-in, logs
		// out and opens LoginActivity.
		server.user(userId).nickName = "读书人";
		ActivityController<UserActivity> me = Robolectric.buildActivity(UserActivity.class).setup();
		AppStart.settle(1000);
		assertEquals("读书人", vip.getNickName());
		assertEquals(PHONE, ((TextView) me.get().findViewById(R.id.tv_user_name)).getText().toString());

		ModifyPasswordActivity modify = open(R.id.password_layout, ModifyPasswordActivity.class);
		type(modify, R.id.et_ori_password, "password1");
		type(modify, R.id.et_new_password, "password2");
		click(modify, R.id.btn_submit);
		me.pause().resume();
		AppStart.settle(1000);
		assertEquals("密码已修改，请重新登录。", ShadowToast.getTextOfLatestToast());
		assertFalse(vip.getIsLogin());
		assertEquals("未登录", ((TextView) me.get().findViewById(R.id.login_state)).getText().toString());
		assertEquals(LoginActivity.class.getName(), shadowOf(me.get()).getNextStartedActivity().getComponent().getClassName());
	}
}
