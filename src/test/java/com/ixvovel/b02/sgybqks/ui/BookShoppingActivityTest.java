/*
 * Tests the shopping cart screen against the stub store server acting as proxy. Each test
 * registers a user, stores the user's id and login flag in VipUserCache, and fills the server-side
 * cart through HttpManager before opening BookShoppingActivity. It checks the totals and each row
 * action: opening the detail, paying for one book, paying for all, and moving a book to
 * favourites. It also covers deleting rows singly or by selection, the logged-out state, and a
 * failed request. The server holds the cart and favourites, so assertions compare its lists with
 * what the screen did.
 */
package com.ixvovel.b02.sgybqks.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hor.common.HttpManager;
import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.bean.Book;
import com.ixvovel.b02.sgybqks.data.VipUserCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.host.AppStart;
import stubs.server.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class BookShoppingActivityTest {

	// price / current price: 12.0 / 9.9, 25.0 / 19.9, 8.0 / 6.0
	private static final String CJ = "834feba16ee53314277b995adfd0538c", HT = "fbfc1afb4904a5644e14f8442cdeca24",
			XK = "7aa4f4f156db624ac1aed5a3ab60807c";

	private StoreServer server;
	private String userId;

	@Before
	public void setUp() throws Exception {
		server = StoreServer.start().useAsProxy();
		// A fresh user per test, so each test starts with an empty cart.
		userId = server.addUser("13800000001", "secret1");
		VipUserCache cache = new VipUserCache(RuntimeEnvironment.getApplication());
		cache.setUserId(userId);
		cache.setIsLogin(true);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Posts each id to the addUserCart endpoint with shelfId 3. The server answers "1" on success,
	 * and the assertion stops the test at once if adding failed.
	 */
	private void addToCart(String... bookIds) {
		for (String id : bookIds) {
			HashMap<String, String> p = new HashMap<String, String>();
			p.put("userId", userId);
			p.put("bookId", id);
			p.put("shelfId", "3");
			assertEquals("1", HttpManager.postDataToUrl("http://books.example:8080/alliance/front/userBook/addUserCart", p));
		}
	}

	private BookShoppingActivity open() throws InterruptedException {
		BookShoppingActivity activity = Robolectric.buildActivity(BookShoppingActivity.class).setup().get();
		// The wait gives the cart request time to return and the list time to fill.
		AppStart.settle(1000);
		return activity;
	}

	/** The cart list laid out, so its rows exist as views. */
	private static ListView rows(BookShoppingActivity activity) {
		// The list is measured and laid out at 720×2000 so that its rows exist as children that
		// getChildAt can return.
		ListView list = (ListView) activity.findViewById(R.id.listView);
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 2000);
		return list;
	}

	private static String text(BookShoppingActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void cartShowsTotalAndSavingAndItsRowsPayOpenAndMoveToFavourites() throws Exception {
		addToCart(CJ, HT);
		BookShoppingActivity activity = open();
		assertEquals("共2本书可购买", text(activity, R.id.tv_book_num));
		// The current prices give 9.9 + 19.9 = 29.8, and the saving is (12.0 − 9.9) + (25.0 −
		// 19.9) = 2.1 + 5.1 = 7.2.
		assertEquals("金额合计:￥29.8", text(activity, R.id.tv_total_price));
		assertEquals("总计优惠:￥ 7.2", text(activity, R.id.tv_preferential));

		ListView list = rows(activity);
		// Clicking row 1 (HT) opens its detail with the id extra.
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(HT, detail.getStringExtra("id"));

		// A row's price label pays for that book alone, passing it as the "book" extra.
		list.getChildAt(0).findViewById(R.id.tv_price).performClick();
		Intent payOne = shadowOf(activity).getNextStartedActivity();
		assertEquals(PaymentActivity.class.getName(), payOne.getComponent().getClassName());
		assertEquals(CJ, ((Book) payOne.getSerializableExtra("book")).mBookID);

		// The bottom pay button passes every cart book as "bookList".
		activity.findViewById(R.id.button_pay).performClick();
		Intent payAll = shadowOf(activity).getNextStartedActivity();
		assertEquals(2, ((ArrayList<?>) payAll.getSerializableExtra("bookList")).size());

		// The favourites link on CJ's row stores it on the server, so CJ becomes the user's only
		// favourite.
		list.getChildAt(0).findViewById(R.id.tv_collection).performClick();
		AppStart.settle(500);
		assertEquals("成功加入用户中心收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(CJ), server.favourites(userId));
	}

	@Test
	public void deletesOneRowOrTheSelectedRows() throws Exception {
		addToCart(CJ, HT, XK);
		BookShoppingActivity activity = open();
		// Deleting row 0 (CJ) asks for confirmation in a dialog before anything is sent.
		rows(activity).getChildAt(0).findViewById(R.id.textView_del).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_del).performClick();
		AppStart.settle(500);
		assertEquals(Arrays.asList(HT, XK), server.cart(userId));
		assertEquals("共2本书", text(activity, R.id.tv_book_num));
		// The remaining books give 19.9 + 6.0 = 25.9, and the count text no longer has the 可购买
		// suffix.
		assertEquals("金额合计:￥25.9", text(activity, R.id.tv_total_price));

		// button1 first turns on selection; after both rows are ticked the same button deletes the
		// selection once it is confirmed.
		activity.findViewById(R.id.button1).performClick();
		ListView list = rows(activity);
		list.getChildAt(0).findViewById(R.id.checkBox1).performClick();
		list.getChildAt(1).findViewById(R.id.checkBox1).performClick();
		AppStart.settle(100);
		activity.findViewById(R.id.button1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_del).performClick();
		AppStart.settle(500);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(server.cart(userId).isEmpty());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_layout).getVisibility());
	}

	@Test
	public void loggedOutCartIsEmptyAndAsksForLogin() throws Exception {
		VipUserCache cache = new VipUserCache(RuntimeEnvironment.getApplication());
		cache.setUserId("");
		cache.setIsLogin(false);
		// With an empty id and the flag false, the screen shows the login toast and the empty
		// layout and hides the bottom bar.
		BookShoppingActivity activity = open();
		assertEquals("您还没有登录, 请先登录!", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_layout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.bottom_layout).getVisibility());
	}

	@Test
	public void aFailedCartRequestClosesItsLoadingDialog() throws Exception {
		addToCart(CJ);
		// http.proxyPort is a JVM-wide property, and this test does not restore it.
		System.setProperty("http.proxyPort", "1"); // the request fails: nothing listens there
		BookShoppingActivity activity = open();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_layout).getVisibility());
	}
}
