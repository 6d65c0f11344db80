/*
 * Drives the trial-end purchase flow end to end against a StoreServer. Each test puts a
 * one-chapter trial copy of the same epub on the shelf, logs a user in through VipUserCache, and
 * pages through FBReader until a dialog or the last-page toast stops it. It then presses the
 * dialog's positive button. One test stops at the PaymentActivity intent and checks its book
 * extra. The other pays with a read card through ReadCardPaymentActivity, hands that result back
 * to the payment screen, and then checks that a second read reaches the last page with no dialog.
 */
package com.ixvovel.b02.sgybqks.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.hor.common.HttpManager;
import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.bean.Book;
import com.ixvovel.b02.sgybqks.data.BookDataManager;
import com.ixvovel.b02.sgybqks.data.DataBase;
import com.ixvovel.b02.sgybqks.data.VipUserCache;
import com.ixvovel.b02.sgybqks.ui.PaymentActivity;
import com.ixvovel.b02.sgybqks.ui.ReadCardPaymentActivity;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

import org.geometerplus.android.fbreader.FBReader;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.host.AppStart;
import stubs.server.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class PurchaseUtilTest {

	// 春江夜话: three chapters, current price 9.9
	private static final String BOOK_ID = "834feba16ee53314277b995adfd0538c";
	private StoreServer server;
	private Activity host;

	@Before
	public void setUp() throws Exception {
		// The server is started before anything that sends a request; tearDown stops it again
		// after each test.
		server = StoreServer.start().useAsProxy();
		host = Robolectric.buildActivity(Activity.class).setup().get();
		// The database must exist before createNewLocalBook writes the shelf row below.
		DataBase.initDataBase(host);
		// the trial on the shelf, with a one-chapter limit
		Book book = new Book();
		book.mBookID = BOOK_ID;
		book.mName = "春江夜话";
		// Type 12 is the epub type; ReadTest's downloaded() maps 11 to pdf and everything else to
		// epub.
		book.mBookType = 12;
		book.state = 1;
		// A rate of 1 is what produces the one-chapter limit named in the trial dialog message.
		book.mProbationRate = 1;
		// The relative path resolves against the test run's working directory, so the stub book
		// must be reachable from there.
		book.mPath = new File("stubs/server/data/books/" + BOOK_ID + ".epub").getAbsolutePath();
		BookDataManager.createNewLocalBook(host, book);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Searches depth-first and returns the first Button whose text matches exactly, or null.
	 * Non-group views end the loop at once because of the instanceof test in its condition.
	 */
	private static Button button(View view, String text) {
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
			return (Button) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			Button b = button(((ViewGroup) view).getChildAt(i), text);
			if (b != null) {
				return b;
			}
		}
		return null;
	}

	/** Opens the shelf's copy of the book in the reader and pages on until the reader stops. */
	private FBReader readPastTheTrial() {
		// Reloads the shelf list so getBookByID finds the row written in setUp, including any
		// state changed by a purchase.
		BookDataManager.initBookList(host);
		ReadUtil.read(host, BookDataManager.getBookByID(host, BOOK_ID), true);
		// Under Robolectric, ReadUtil.read only records the start intent, so the reader activity
		// has to be built from it here.
		FBReader reader = Robolectric.buildActivity(FBReader.class, shadowOf(host).getNextStartedActivity()).setup().get();
		Button next = button(reader.getWindow().getDecorView(), "下一页");
		// Stops at whichever comes first: any dialog, the last-page toast, or 200 clicks. This
		// keeps a reader that never stops from hanging the test. The latest dialog stays recorded
		// across calls, which is why the second test resets it before reading again.
		for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == null
				&& !"已是最后一页".equals(ShadowToast.getTextOfLatestToast()); i++) {
			next.performClick();
		}
		return reader;
	}

	@Test
	public void trialEndLeadsALoggedInReaderToPayment() throws Exception {
		// A stored user id counts as logged in, so the trial dialog leads to payment. ReadTest,
		// with no user, gets LoginActivity instead.
		new VipUserCache(host).setUserId(server.addUser("13800000007", "secret1"));
		FBReader reader = readPastTheTrial();
		AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("试读已达1章上限，请购买后继续阅读", shadowOf(tip).getMessage().toString());
		tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Gives the work started by the button time to finish before the next started activity is
		// read.
		AppStart.settle(1500);
		Intent pay = shadowOf(reader).getNextStartedActivity();
		assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
		Book book = (Book) pay.getSerializableExtra("book");
		assertEquals(BOOK_ID, book.mBookID);
		assertEquals("9.9", book.mNowPrice);
	}

	@Test
	public void boughtFromTheReaderByReadCardTheBookReadsPastTheTrial() throws Exception {
		String userId = server.addUser("13800000008", "secret1");
		new VipUserCache(host).setUserId(userId);
		// The card is registered with 20, recharged into this user's account, and given a pay
		// password over HTTP. The UI flow then only needs the password and the confirm press.
		server.addReadCard("RC0002", "cardpw", 20);
		post("readCard/cardRecharge", "userId", userId, "card", "RC0002", "passWord", "cardpw");
		post("readCard/setPayPassword", "userId", userId, "pwd", "123456");
		FBReader reader = readPastTheTrial();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppStart.settle(1500);
		Intent toPay = shadowOf(reader).getNextStartedActivity();
		PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, toPay).setup().get();
		pay.findViewById(R.id.button_pay).performClick();
		Intent toCard = shadowOf(pay).getNextStartedActivity();
		ReadCardPaymentActivity card = Robolectric.buildActivity(ReadCardPaymentActivity.class, toCard).setup().get();
		// Lets the card screen finish its own startup work before the password is typed.
		AppStart.settle(500);
		((EditText) card.findViewById(R.id.et_password)).setText("123456");
		card.findViewById(R.id.button_confirm).performClick();
		AppStart.settle(500);
		// Separately built activities do not deliver results to each other, so the card screen's
		// result code and intent are passed to the payment screen by hand.
		shadowOf(pay).receiveResult(toCard, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
		// Exactly one purchase, of this book, must be recorded for the user.
		assertEquals(Arrays.asList(BOOK_ID), server.purchases(userId));

		// Without this reset, the dialog left over from the first read would end the paging loop
		// at once.
		ShadowDialog.reset();
		readPastTheTrial();
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals("已是最后一页", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * kv holds alternating keys and values. An odd count throws at kv[i + 1] on the last pass.
	 */
	private static void post(String path, String... kv) {
		HashMap<String, String> p = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			p.put(kv[i], kv[i + 1]);
		}
		HttpManager.postDataToUrl("http://api.example:8080/alliance/front/" + path, p);
	}
}
