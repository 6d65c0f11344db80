package com.ixvovel.b02.sgybqks.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixvovel.b02.sgybqks.bean.Book;
import com.ixvovel.b02.sgybqks.data.DataBase;
import com.ixvovel.b02.sgybqks.data.VipUserCache;
import com.ixvovel.b02.sgybqks.ui.PaymentActivity;

import java.io.File;

import org.geometerplus.android.fbreader.FBReader;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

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
		server = StoreServer.start().useAsProxy();
		host = Robolectric.buildActivity(Activity.class).setup().get();
		DataBase.initDataBase(host);
	}

	@After
	public void tearDown() {
		server.stop();
	}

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

	/** Opens the book with a one-chapter trial in the reader and pages on until the reader stops. */
	private FBReader readPastTheTrial() {
		Book book = new Book();
		book.mBookID = BOOK_ID;
		book.mName = "春江夜话";
		book.mBookType = 12;
		book.mProbationRate = 1;
		book.mPath = new File("stubs/server/data/books/" + BOOK_ID + ".epub").getAbsolutePath();
		ReadUtil.read(host, book, true);
		FBReader reader = Robolectric.buildActivity(FBReader.class, shadowOf(host).getNextStartedActivity()).setup().get();
		Button next = button(reader.getWindow().getDecorView(), "下一页");
		for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
			next.performClick();
		}
		return reader;
	}

	@Test
	public void trialEndLeadsALoggedInReaderToPayment() throws Exception {
		new VipUserCache(host).setUserId(server.addUser("13800000007", "secret1"));
		FBReader reader = readPastTheTrial();
		AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("试读已达1章上限，请购买后继续阅读", shadowOf(tip).getMessage().toString());
		tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppStart.settle(1500);
		Intent pay = shadowOf(reader).getNextStartedActivity();
		assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
		Book book = (Book) pay.getSerializableExtra("book");
		assertEquals(BOOK_ID, book.mBookID);
		assertEquals("9.9", book.mNowPrice);
	}
}
