/*
 * Tests the feedback form against a stub server. The first test reaches the form through the user
 * and about screens and checks what the server stores. The second test checks that a missing
 * contact, a malformed contact or missing content is refused with a toast and nothing is sent.
 * setUp builds a standalone form, which the second test uses directly and the first test replaces.
 */
package com.ixvovel.b02.sgybqks.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.data.VipUserCache;

import java.util.Map;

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
public class FeedbackActivityTest {

	private StoreServer server;
	private FeedbackActivity activity;

	@Before
	public void setUp() throws Exception {
		server = StoreServer.start().useAsProxy();
		activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Fills both fields and presses the submit button, then waits, so the server's answer and the
	 * toast are in place before the asserts.
	 */
	private void send(String contact, String content) throws Exception {
		((EditText) activity.findViewById(R.id.et_contact)).setText(contact);
		((EditText) activity.findViewById(R.id.et_content)).setText(content);
		activity.findViewById(R.id.right_btn).performClick();
		AppStart.settle(500);
	}

	/**
	 * Clicks a view, asserts which screen it started, and returns that intent so the next screen
	 * can be built from it.
	 */
	private static Intent click(Activity from, int id, Class<?> opens) {
		from.findViewById(id).performClick();
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(opens.getName(), started.getComponent().getClassName());
		return started;
	}

	@Test
	public void feedbackFromAboutReachesTheServer() throws Exception {
		String uid = server.addUser("13800000001", "secret1");
		VipUserCache cache = new VipUserCache(activity);
		// The user id and name stored in the cache are what the form sends along with the
		// feedback.
		cache.setUserId(uid);
		cache.setUserName("13800000001");
		UserActivity me = Robolectric.buildActivity(UserActivity.class).setup().get();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, click(me, R.id.about_layout, AboutActivity.class)).setup().get();
		activity = Robolectric.buildActivity(FeedbackActivity.class, click(about, R.id.feedback_layout, FeedbackActivity.class)).setup().get();
		send("reader@example.com", "希望增加夜间模式");
		assertEquals("提交成功，谢谢您的建议反馈。", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		Map<String, String> kept = server.feedback().get(0);
		assertEquals(uid, kept.get("userId"));
		assertEquals("13800000001", kept.get("userName"));
		// The contact field is stored as "phone" even when it holds an email address.
		assertEquals("reader@example.com", kept.get("phone"));
		assertEquals("希望增加夜间模式", kept.get("content"));
		assertEquals("3", kept.get("comefrom"));
	}

	@Test
	public void emptyTextOrABadContactIsNotSent() throws Exception {
		send("", "希望增加夜间模式");
		assertEquals("请输入您的联系方式", ShadowToast.getTextOfLatestToast());
		// "reader@" is a malformed contact; an email address passes, as the first test shows.
		send("reader@", "希望增加夜间模式");
		assertEquals("请输入正确的联系方式", ShadowToast.getTextOfLatestToast());
		send("13800000001", "");
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		assertTrue(server.feedback().isEmpty());
		// A refused submission keeps the form open.
		assertFalse(activity.isFinishing());
	}
}
