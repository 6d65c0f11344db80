/*
 * Tests for the book detail screen, BookDetailActivity, against a StoreServer started per test as
 * the HTTP proxy. The static helpers open, text and login and the PAID constant are shared with
 * other test classes in this package. The tests check how a paid and a free book are shown, how
 * the buttons change once a book is bought or stored locally, and what happens for an unknown id.
 * They also cover related books, the catalogue, favourite and cart actions with and without a
 * login, retrying after a failed load, and a book record without a size.
 */
package com.ixvovel.b02.sgybqks.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import com.hor.common.HttpManager;
import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.bean.Book;
import com.ixvovel.b02.sgybqks.data.BookDataManager;
import com.ixvovel.b02.sgybqks.data.DataBase;
import com.ixvovel.b02.sgybqks.data.VipUserCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.host.AppStart;
import stubs.server.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class BookDetailActivityTest {
	/**
	 * Ids of two books in the server's catalogue; freeBookWithoutPaperEditionOrCatalogue relies on
	 * FREE being the entry at index 1 of server.books().
	 */
	static final String PAID = "834feba16ee53314277b995adfd0538c", FREE = "31d3ec7fc6a5ec8d6bb855fe785f6d30";
	private StoreServer server;

	@Before
	public void setUp() throws Exception {
		server = StoreServer.start().useAsProxy();
		DataBase.initDataBase(Robolectric.buildActivity(Activity.class).create().get());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Passes the book id as the "id" extra and waits 1500 ms so the detail request has been
	 * answered before callers assert.
	 */
	static BookDetailActivity open(String id) throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class).putExtra("id", id);
		BookDetailActivity a = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
		AppStart.settle(1500);
		return a;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Registers the user on the server, then writes the login flag, id and name into VipUserCache,
	 * the state screens read to decide whether someone is logged in. The returned id is what
	 * server.favourites and server.cart are queried with.
	 */
	static String login(StoreServer server) {
		String uid = server.addUser("13800000001", "secret1");
		VipUserCache cache = new VipUserCache(RuntimeEnvironment.getApplication());
		cache.setIsLogin(true);
		cache.setUserId(uid);
		cache.setUserName("13800000001");
		return uid;
	}

	@Test
	public void showsAPaidBook() throws Exception {
		BookDetailActivity a = open(PAID);
		assertEquals("春江夜话", text(a, R.id.textView_name));
		assertEquals("作者：林默", text(a, R.id.textView_author));
		assertEquals("出版社：江南文艺出版社", text(a, R.id.textView_press));
		// The size depends on the served file, so only the label and the KB format are checked.
		assertTrue(text(a, R.id.textView_size).matches("大小：\\d+KB"));
		// Each price label uses the form "￥ " followed by the amount with two decimals.
		assertEquals("￥ 12.00", text(a, R.id.tvDy));
		assertEquals("￥ 9.90", text(a, R.id.tvDc));
		assertEquals("￥ 28.80", text(a, R.id.tvDs));
		assertEquals("￥ 36.00", text(a, R.id.tvDd));
		assertEquals("8.0折", text(a, R.id.tvDiscout));
		assertEquals(4.5f, ((RatingBar) a.findViewById(R.id.ratingBar1)).getRating(), 0.01);
		assertTrue(text(a, R.id.textView_desc).startsWith("《春江夜话》是林默的作品。"));
		assertEquals("更新时间：2024-03-02 10:00:00", text(a, R.id.textView_update));
		assertEquals("ISBN：978-7-5001-0037-1", text(a, R.id.textView_version));
		assertEquals("字数：827字", text(a, R.id.textView_words));
		assertEquals("免费试读", text(a, R.id.Button_free_read));
		assertEquals("电子书购买", text(a, R.id.imageButton_payment));
		assertEquals(View.VISIBLE, a.findViewById(R.id.Button_buy).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.purchase_layout).getVisibility());
	}

	@Test
	public void freeBookWithoutPaperEditionOrCatalogue() throws Exception {
		// With no catalogue entry on the server, the catalogue row must be hidden.
		server.books().get(1).remove("catalogue");
		BookDetailActivity a = open(FREE);
		// For a free book the price labels show text instead of amounts, the buy button is gone
		// and the first button offers a free download.
		assertEquals("免费", text(a, R.id.tvDc));
		assertEquals("售罄", text(a, R.id.tvDs));
		assertEquals(View.GONE, a.findViewById(R.id.Button_buy).getVisibility());
		assertEquals("免费下载", text(a, R.id.Button_free_read));
		assertEquals(View.GONE, a.findViewById(R.id.imageButton_payment).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.catagolue_layout).getVisibility());
	}

	@Test
	public void boughtBookOffersDownloadAndADownloadedOneReadingAndComment() throws Exception {
		String uid = login(server);
		// Redeems the exchange code over HTTP, which buys the book for the user; the server
		// answers "1" on success, and trim removes surrounding whitespace.
		server.addExchangeCode("A1B2C3D4E5F6", PAID);
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("userId", uid);
		p.put("code", "A1B2C3D4E5F6");
		p.put("shelfId", "3");
		assertEquals("1", HttpManager.postDataToUrl("http://books.example:8080/alliance/front/userBook/ExchangeBooks", p).trim());
		BookDetailActivity a = open(PAID);
		// A bought book that is not stored locally offers a download and hides both payment and
		// cart.
		assertEquals("下载", text(a, R.id.Button_free_read));
		assertEquals(View.GONE, a.findViewById(R.id.imageButton_payment).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.purchase_layout).getVisibility());

		// A local record in state 1 with a nonzero mProbationRate stands for a downloaded trial
		// copy. Opening the page again with it present switches the buttons to comment and read.
		Book local = new Book();
		local.mBookID = PAID;
		local.mName = "春江夜话";
		local.state = 1;
		local.mProbationRate = 10;
		BookDataManager.createNewBook(a, local);
		a = open(PAID);
		assertEquals("我要评论", text(a, R.id.Button_free_read));
		assertEquals("阅读", text(a, R.id.imageButton_payment));
		// bought: the trial copy became a full one
		BookDataManager.initBookList(a);
		// initBookList reloads the records, so the rate read here is the one the detail page wrote
		// back.
		assertEquals(0, BookDataManager.getBookByID(a, PAID).mProbationRate);
	}

	@Test
	public void unknownBookClosesTheScreen() throws Exception {
		BookDetailActivity a = open("00000000000000000000000000000000");
		// The screen reports the missing book in a toast and finishes itself.
		assertEquals("该书籍不存在!", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}

	@Test
	public void relatedBooksOpenOnTap() throws Exception {
		BookDetailActivity a = open(PAID);
		// The related books come as a single pager page holding a GridView of 3 books, and tapping
		// one opens its own detail page.
		ViewPager pager = (ViewPager) a.findViewById(R.id.books_viewPager);
		assertEquals(View.VISIBLE, a.findViewById(R.id.about_layout).getVisibility());
		assertEquals(1, pager.getAdapter().getCount());
		GridView page = (GridView) pager.getChildAt(0);
		assertEquals(3, page.getAdapter().getCount());
		Book second = (Book) page.getAdapter().getItem(1);
		page.performItemClick(null, 1, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(BookDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(second.mBookID, next.getStringExtra("id"));
	}

	@Test
	public void catalogueOpensTheTableOfContents() throws Exception {
		BookDetailActivity a = open(PAID);
		a.findViewById(R.id.catagolue_layout).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		// Robolectric records the started intent without launching the screen, so the catalogue
		// screen is built from that intent, which shows the chapter titles joined by newlines.
		BookCatagolueActivity toc = Robolectric.buildActivity(BookCatagolueActivity.class, next).setup().get();
		assertEquals("第一章 江上明月\n第二章 渡口人家\n第三章 夜半钟声", text(toc, R.id.textView1));
	}

	@Test
	public void favouriteAndCartNeedALogin() throws Exception {
		BookDetailActivity a = open(PAID);
		// getNextStartedActivity consumes recorded intents one by one, so each tap is matched with
		// its own LoginActivity start.
		a.findViewById(R.id.collection_layout).performClick();
		assertEquals("请先登录再收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.purchase_layout).performClick();
		assertEquals("请先登录再添加购物车", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void favouriteAndCartToggle() throws Exception {
		String uid = login(server);
		BookDetailActivity a = open(PAID);
		// Both taps go out before the wait, and the last toast and broadcast come from the cart
		// action. A "com.ixvovel.collection" broadcast with isAdd true tells listeners, such as
		// the favourites list, that a favourite was added.
		a.findViewById(R.id.collection_layout).performClick();
		a.findViewById(R.id.purchase_layout).performClick();
		AppStart.settle(1000);
		assertEquals(Arrays.asList(PAID), server.favourites(uid));
		assertEquals(Arrays.asList(PAID), server.cart(uid));
		assertEquals("添加购物车成功", ShadowToast.getTextOfLatestToast());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent added = sent.get(sent.size() - 1);
		assertEquals("com.ixvovel.collection", added.getAction());
		assertTrue(added.getBooleanExtra("isAdd", false));

		// a new detail page reads both flags from the server, so a tap removes
		a = open(PAID);
		// On this page both flags arrive already set from the server, so the same two taps remove
		// the book from favourites and from the cart.
		a.findViewById(R.id.collection_layout).performClick();
		a.findViewById(R.id.purchase_layout).performClick();
		AppStart.settle(1000);
		assertTrue(server.favourites(uid).isEmpty());
		assertTrue(server.cart(uid).isEmpty());
		assertEquals("已移除购物车", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailedLoadShowsTheRetryViewWhichReloads() throws Exception {
		System.setProperty("http.proxyPort", "1"); // the request fails: nothing listens there
		BookDetailActivity a = open(PAID);
		// After the failure the loading dialog is closed and content_layout is shown as the retry
		// view.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, a.findViewById(R.id.content_layout).getVisibility());

		// useAsProxy points the proxy settings back at the server, so tapping the retry view loads
		// the book and hides that view again.
		server.useAsProxy();
		a.findViewById(R.id.content_layout).performClick();
		AppStart.settle(1500);
		assertEquals(View.GONE, a.findViewById(R.id.content_layout).getVisibility());
		assertEquals("春江夜话", text(a, R.id.textView_name));
	}

	@Test
	public void aBookWithoutASizeStillShowsItsDescription() throws Exception {
		// Only the PAID entry loses its size; the page must still fill in the description.
		for (Map<String, String> b : server.books()) {
			if (PAID.equals(b.get("id"))) {
				b.remove("size");
			}
		}
		BookDetailActivity a = open(PAID);
		assertTrue(text(a, R.id.textView_desc).startsWith("《春江夜话》是林默的作品。"));
	}
}
