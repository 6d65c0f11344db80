/*
 * Tests redeeming exchange codes through three screens. The flow runs from entering a code, to a
 * confirmation list of the code's books, to a completion screen that links to the bought-books
 * list. setUp registers a user on a stub server and writes its id to VipUserCache, which counts as
 * logged in. submit drives the first screen and waits for the server. The second test runs the
 * checks that refuse a code: unknown, already used, empty, and no login.
 */
package com.ixvovel.b02.sgybqks.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hor.common.HttpManager;
import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.data.VipUserCache;

import java.util.Arrays;
import java.util.HashMap;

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
public class ExchangeTest {

	private static final String CJ = "834feba16ee53314277b995adfd0538c", HT = "fbfc1afb4904a5644e14f8442cdeca24";
	private StoreServer server;
	private String userId;

	@Before
	public void setUp() throws Exception {
		server = StoreServer.start().useAsProxy();
		userId = server.addUser("13800000004", "secret1");
		new VipUserCache(RuntimeEnvironment.getApplication()).setUserId(userId);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Enters the code on the exchange screen and submits it. */
	private ExchangeActivity submit(String code) throws InterruptedException {
		// Each call builds a new exchange screen, so toasts and started intents come from that
		// single submission.
		ExchangeActivity activity = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.editText1)).setText(code);
		activity.findViewById(R.id.button1).performClick();
		AppStart.settle(2000);
		return activity;
	}

	/**
	 * Runs the first ClickableSpan in the text directly, since a click on the TextView itself is
	 * not routed to the span here.
	 */
	private static void clickLink(Activity activity) {
		TextView link = (TextView) activity.findViewById(R.id.textView2);
		Spanned text = (Spanned) link.getText();
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(link);
	}

	@Test
	public void codeListsItsBooksAndRedeemingBuysThem() throws Exception {
		// One code covers both books. The confirmation list therefore has 2 rows, and redeeming
		// buys both, in the order CJ then HT.
		server.addExchangeCode("EX0000000001", CJ, HT);
		ExchangeActivity exchange = submit("EX0000000001");
		Intent next = shadowOf(exchange).getNextStartedActivity();
		assertEquals(ExchangeNextActivity.class.getName(), next.getComponent().getClassName());

		ExchangeNextActivity confirm = Robolectric.buildActivity(ExchangeNextActivity.class, next).setup().get();
		assertEquals(2, ((ListView) confirm.findViewById(R.id.listView1)).getAdapter().getCount());
		confirm.findViewById(R.id.check_btn).performClick();
		AppStart.settle(500);
		assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(CJ, HT), server.purchases(userId));
		Intent done = shadowOf(confirm).getNextStartedActivity();
		assertEquals(ExchangeCompleteActivity.class.getName(), done.getComponent().getClassName());

		ExchangeCompleteActivity complete = Robolectric.buildActivity(ExchangeCompleteActivity.class, done).setup().get();
		clickLink(complete);
		assertEquals(HasBuyActivity.class.getName(), shadowOf(complete).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void unknownUsedOrMissingCodeIsRefused() throws Exception {
		submit("EX9999999999");
		assertEquals("兑换码无效", ShadowToast.getTextOfLatestToast());

		server.addExchangeCode("EX0000000002", CJ);
		String otherUser = server.addUser("13800000005", "secret1");
		// Another user redeems the code first by posting straight to the exchange endpoint, so the
		// code is already used when this user submits it.
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("userId", otherUser);
		p.put("code", "EX0000000002");
		p.put("shelfId", "3");
		HttpManager.postDataToUrl("http://books.example:8080/alliance/front/userBook/ExchangeBooks", p);
		submit("EX0000000002");
		assertEquals("兑换码无效", ShadowToast.getTextOfLatestToast());
		// Neither refused code bought anything for this user.
		assertTrue(server.purchases(userId).isEmpty());

		submit("");
		// An empty code is refused with the 12-character rule.
		assertEquals("请输入12位兑换码", ShadowToast.getTextOfLatestToast());

		// An empty user id counts as logged out. The screen then asks for login and opens
		// LoginActivity.
		new VipUserCache(RuntimeEnvironment.getApplication()).setUserId("");
		ExchangeActivity loggedOut = submit("EX0000000002");
		assertEquals("请先登录再兑换", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());
	}
}
