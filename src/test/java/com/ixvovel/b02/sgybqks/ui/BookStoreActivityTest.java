/*
 * Tests the store home screen against the stub server. It checks the ad pager and its dot
 * indicator, and compares each book block with names computed from the server's own data. It also
 * covers taps that open details, full lists, ad targets by type and tiles, a reload after a failed
 * load, and QR results passed in through MyApplication.result. Private views are read by field
 * name with ReflectionHelpers, so renaming such a field in BookStoreActivity breaks these tests.
 * open() keeps the ActivityController so tests can pause and resume the activity to deliver a scan
 * result.
 */
package com.ixvovel.b02.sgybqks.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.customview.ChildViewPager;
import com.ixvovel.b02.sgybqks.fbreaderapp.MyApplication;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.host.AppStart;
import stubs.server.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class BookStoreActivityTest {

	/**
	 * The id that the server data places first among recommended books and on the first ad.
	 */
	static final String BOOK = "834feba16ee53314277b995adfd0538c";

	private StoreServer server;
	private ActivityController<BookStoreActivity> controller;
	private BookStoreActivity activity;

	@Before
	public void setUp() throws Exception {
		server = StoreServer.start().useAsProxy();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void open() throws Exception {
		controller = Robolectric.buildActivity(BookStoreActivity.class).setup();
		activity = controller.get();
		AppStart.settle(1000);
	}

	/** The texts an adapter view's rows show. */
	static String shown(AdapterView<?> view) {
		// Binds every row with a null convertView and collects its texts. A null adapter gives an
		// empty string.
		StringBuilder sb = new StringBuilder();
		Adapter a = view.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			AppStart.collectTexts(a.getView(i, null, (ViewGroup) view), sb);
		}
		return sb.toString();
	}

	/** Names of the data set's books in a column ("62") or matching a price filter. */
	static String names(StoreServer server, String column, int max) {
		// Rebuilds each block's expected names from the raw data. "free" means price 0, and
		// "special" means a paid book whose promotion price is below its price. Any other value
		// must equal one entry of the comma-separated columns field. For example, columns "1,62"
		// becomes ",1,62,", which contains ",62,", while "162" would not match "62".
		StringBuilder sb = new StringBuilder();
		int n = 0;
		for (Map<String, String> b : server.books()) {
			boolean free = Double.parseDouble(b.get("price")) == 0;
			boolean in = column.equals("free") ? free
					: column.equals("special") ? !free && Double.parseDouble(b.get("promotionPrice")) < Double.parseDouble(b.get("price"))
					: ("," + b.get("columns") + ",").contains("," + column + ",");
			// Because of the short-circuit, n counts only matching books, so the first max matches
			// are kept.
			if (in && n++ < max) {
				sb.append(b.get("name")).append('\n');
			}
		}
		return sb.toString();
	}

	static void assertShows(String names, String shown) {
		// Each expected name only has to appear somewhere in the shown text; order and extra rows
		// are not checked.
		for (String name : names.split("\n")) {
			assertTrue(name + " missing from:\n" + shown, shown.contains(name));
		}
	}

	private AdapterView<?> view(String field) {
		// getField's generic result is cast to AdapterView here, so a wrong field name or type
		// fails at this call.
		return ReflectionHelpers.getField(activity, field);
	}

	private Intent next() {
		// Returns null once no started activity is left.
		return shadowOf(activity).getNextStartedActivity();
	}

	static void assertStarted(Class<?> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void homeShowsEveryBlockAndOpensBooksAndTheirFullLists() throws Exception {
		open();
		ChildViewPager ads = ReflectionHelpers.getField(activity, "ad_viewPager");
		assertEquals(3, ads.getAdapter().getCount());
		Object dots = ReflectionHelpers.getField(activity, "flowIndicator");
		// The indicator's private count and seletion fields are read directly.
		assertEquals(3, (int) ReflectionHelpers.getField(dots, "count"));
		ads.setCurrentItem(2);
		assertEquals(2, (int) ReflectionHelpers.getField(dots, "seletion"));

		assertEquals(1, view("listView_free").getAdapter().getCount());
		assertShows(names(server, "free", 1), shown(view("listView_free")));
		assertShows(names(server, "62", 6), shown(view("recommend_grid")));
		assertEquals(4, view("recommend_bottom_grid").getAdapter().getCount());
		assertShows(names(server, "special", 6), shown(view("special_grid")));
		assertShows(names(server, "64", 6), shown(view("latest_grid")));
		assertEquals(6, view("latest_grid").getAdapter().getCount());
		assertEquals(3, view("latest_bottom_grid").getAdapter().getCount());
		assertShows(names(server, "110", 6), shown(view("audiobooks_grid")));

		// A null view is passed; item 0 must open BOOK.
		view("recommend_grid").performItemClick(null, 0, 0);
		assertEquals(BOOK, next().getStringExtra("id"));
		view("audiobooks_grid").performItemClick(null, 0, 0);
		Intent detail = next();
		assertStarted(BookDetailActivity.class, detail);
		assertEquals("有声读物", detail.getStringExtra("name"));

		activity.findViewById(R.id.free_layout).performClick();
		assertStarted(AllFreeBooksActivity.class, next());
		// The two arrays are paired by index: each "more" header must open BookGridActivity titled
		// with its string.
		int[] more = { R.id.recommend_layout, R.id.special_area_layout, R.id.latest_layout, R.id.audiobooks_layout };
		int[] titles = { R.string.all_recommend, R.string.all_special, R.string.all_latest, R.string.all_audiobooks };
		for (int i = 0; i < more.length; i++) {
			activity.findViewById(more[i]).performClick();
			Intent grid = next();
			assertStarted(BookGridActivity.class, grid);
			assertEquals(activity.getString(titles[i]), grid.getStringExtra("title"));
		}
	}

	@Test
	public void failedLoadShowsTheNetworkMessageAndPullToRefreshReloads() throws Exception {
		// The server is stopped before opening, so the first load fails.
		server.stop();
		open();
		assertEquals("获取数据失败, 请重试!", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, activity.findViewById(R.id.free_layout).getVisibility());
		assertNull(view("recommend_grid").getAdapter());

		server = StoreServer.start().useAsProxy();
		// onSnapToTop is the pull-to-refresh callback; it reloads from the restarted server.
		activity.onSnapToTop();
		AppStart.settle(1500);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.free_layout).getVisibility());
		assertShows(names(server, "62", 6), shown(view("recommend_grid")));
		assertEquals(4, view("recommend_bottom_grid").getAdapter().getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.audiobooks_layout).getVisibility());
		assertShows(names(server, "110", 6), shown(view("audiobooks_grid")));
	}

	@Test
	public void adTapsFollowTheirType() throws Exception {
		open();
		ChildViewPager ads = ReflectionHelpers.getField(activity, "ad_viewPager");
		// The ads are tapped with raw touch events. Page 0 opens a book detail, page 1 a subject
		// list with id s1, and page 2 a web page with its url and name.
		tap(ads);
		Intent book = next();
		assertStarted(BookDetailActivity.class, book);
		assertEquals(BOOK, book.getStringExtra("id"));
		ads.setCurrentItem(1);
		tap(ads);
		Intent subject = next();
		assertStarted(BookSubjectListActivity.class, subject);
		assertEquals("s1", subject.getStringExtra("id"));
		ads.setCurrentItem(2);
		tap(ads);
		Intent web = next();
		assertStarted(BookWebViewActivity.class, web);
		assertEquals("http://203.0.113.10/pages/activity.html", web.getStringExtra("url"));
		assertEquals("读书月活动", web.getStringExtra("name"));

		// the tiles follow the same rule
		view("recommend_bottom_grid").performItemClick(null, 2, 0);
		assertEquals("fbfc1afb4904a5644e14f8442cdeca24", next().getStringExtra("id"));
		view("latest_bottom_grid").performItemClick(null, 2, 0);
		assertEquals("http://203.0.113.10/pages/newcomer.html", next().getStringExtra("url"));
	}

	private static void tap(View v) {
		// A down and an up at (20,20), 50 ms apart with the same down time, form a short tap
		// inside the view.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
	}

	@Test
	public void scannedStoreCodeOpensTheBookAndOtherCodesShowTheToast() throws Exception {
		open();
		activity.findViewById(R.id.btScan).performClick();
		assertStarted(MipcaActivityCapture.class, next());

		MyApplication.result = "http://store.example:8080/qr?a=" + BOOK + "&t=1";
		// The scan result is read on resume, so pausing and resuming delivers it. t=1 becomes
		// TypeCode 1, and the static field is cleared after use.
		controller.pause().resume();
		Intent detail = next();
		assertStarted(BookDetailActivity.class, detail);
		assertEquals(BOOK, detail.getStringExtra("id"));
		assertEquals(1, detail.getIntExtra("TypeCode", -1));
		assertTrue(detail.getBooleanExtra("IsScanQrCode", false));
		assertNull(MyApplication.result);

		// One code has another host, and the other has a=123&t=0; both must start nothing and show
		// the toast.
		String[] others = { "http://example.org/?a=" + BOOK + "&t=1", "http://store.example:8080/qr?a=123&t=0" };
		for (String code : others) {
			// Resetting means the assertion sees only this code's toast.
			ShadowToast.reset();
			activity.findViewById(R.id.btScan).performClick();
			// Discards the scanner intent started by the button.
			next();
			MyApplication.result = code;
			controller.pause().resume();
			assertNull(next());
			assertEquals("无该书详情！", ShadowToast.getTextOfLatestToast());
		}
		// The activity stays open after codes it does not recognise.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void scannedStoreCodeWithAnAmpersandBeforeTheIdOpensTheBook() throws Exception {
		open();
		// Here "a=" follows an ampersand rather than the question mark, and the id must still be
		// found.
		MyApplication.result = "http://store.example:8080/qr?s&a=" + BOOK + "&t=0";
		controller.pause().resume();
		Intent detail = next();
		assertStarted(BookDetailActivity.class, detail);
		assertEquals(BOOK, detail.getStringExtra("id"));
	}
}
