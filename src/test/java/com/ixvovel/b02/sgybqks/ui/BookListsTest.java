/*
 * Tests for the book list screens: the ranking tabs of BookStoreActivity, BookGridActivity,
 * AllFreeBooksActivity and BookListActivity, each loaded from a StoreServer started per test as
 * the proxy. Screens are built, given 800 ms to load, and then checked for row counts, the order
 * of titles in their text and the id passed when a row is tapped. The helpers buy, assertOrder,
 * loadMore and rows are static and used alongside helpers imported from BookStoreActivityTest.
 */
package com.ixvovel.b02.sgybqks.ui;

import static com.ixvovel.b02.sgybqks.ui.BookStoreActivityTest.assertShows;
import static com.ixvovel.b02.sgybqks.ui.BookStoreActivityTest.assertStarted;
import static com.ixvovel.b02.sgybqks.ui.BookStoreActivityTest.names;
import static com.ixvovel.b02.sgybqks.ui.BookStoreActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvovel.b02.sgybqks.R;

import java.io.InputStream;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.host.AppStart;
import stubs.server.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class BookListsTest {

	private StoreServer server;

	@Before
	public void setUp() throws Exception {
		server = StoreServer.start().useAsProxy();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** A purchase in the stand-in's state, through its free-purchase log. */
	static void buy(StoreServer server, String bookId) throws Exception {
		// Each call registers a new user, so the same phone number is added again if buy runs
		// twice in one test.
		String user = server.addUser("13900000009", "pw123456");
		InputStream in = new URL("http://books.example:8080/alliance/front/userBook/addConsuptionLogBatch?shelfId=3&userId=" + user
				+ "&bookIds=" + bookId).openStream();
		// Reading the whole body makes sure the server has handled the request before the test
		// continues.
		in.readAllBytes();
		in.close();
	}

	/** Fails unless the names appear in this order. */
	static void assertOrder(String shown, String... names) {
		// at starts at -1, so the first name only has to be present, since indexOf returns -1 when
		// a name is missing. Each later name must first appear after the previous one. For
		// example, in "A B C" the names A and C give 0 > -1 and 4 > 0, which passes.
		int at = -1;
		for (String name : names) {
			int i = shown.indexOf(name);
			assertTrue(name + " out of order in:\n" + shown, i > at);
			at = i;
		}
	}

	/** Loads the next page the way the list's footer does. */
	static void loadMore(ListView list) throws Exception {
		// The footer is the adapter's last position, so building its view and clicking it asks for
		// the next page.
		Adapter a = list.getAdapter();
		a.getView(a.getCount() - 1, null, list).performClick();
		AppStart.settle(800);
	}

	static int rows(ListView list) {
		// For example, 11 adapter entries with one header and one footer give 9 book rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static <T extends Activity> T start(Class<T> screen, Intent intent) throws Exception {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		AppStart.settle(800);
		return activity;
	}

	private static Intent intent(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	@Test
	public void rankingsOrderByTheStandInsStateAndPageByNine() throws Exception {
		// The purchase decides which book is first in the bestseller list; the tap on position 1
		// checks that it is the bought book.
		buy(server, "82570720e8c39a8748cbc2f42e3e36cb");
		BookStoreActivity store = start(BookStoreActivity.class, intent(BookStoreActivity.class));
		store.findViewById(R.id.img_ranking).performClick();
		AppStart.settle(800);
		// The ranking lists are read from the activity's fields by reflection rather than by view
		// id.
		ListView best = ReflectionHelpers.getField(store, "ranking_bestseller_listView");
		// The bestseller tab shows 9 rows per page and reaches 12 after one more page.
		assertEquals(9, rows(best));
		assertOrder(shown(best), "微观世界", "春江夜话", "山居笔记");
		loadMore(best);
		assertEquals(12, rows(best));
		best.performItemClick(null, 1, 0);
		assertEquals("82570720e8c39a8748cbc2f42e3e36cb", shadowOf(store).getNextStartedActivity().getStringExtra("id"));

		// Three parallel arrays: index i pairs a list field with the navigation view that opens it
		// and the order its titles must follow.
		String[] tabs = { "ranking_praised_listView", "ranking_new_listView", "ranking_free_listView" };
		int[] navs = { R.id.ranking_navigation_2_layout, R.id.ranking_navigation_3_layout, R.id.ranking_navigation_4_layout };
		String[][] orders = { { "星空漫步", "春江夜话", "汉唐风云", "长河落日" }, { "算法浅谈", "明月松间", "星空漫步", "山居笔记" },
				{ "算法浅谈", "明月松间", "山居笔记", "罗马兴衰", "微观世界" } };
		for (int i = 0; i < tabs.length; i++) {
			store.findViewById(navs[i]).performClick();
			AppStart.settle(800);
			ListView list = ReflectionHelpers.getField(store, tabs[i]);
			assertOrder(shown(list), orders[i]);
		}
		assertEquals(5, rows((ListView) ReflectionHelpers.getField(store, "ranking_free_listView")));
	}

	@Test
	public void moreGridShowsTheWholeColumn() throws Exception {
		Intent intent = intent(BookGridActivity.class).putExtra("title", RuntimeEnvironment.getApplication().getString(R.string.all_audiobooks));
		BookGridActivity grid = start(BookGridActivity.class, intent);
		AdapterView<?> view = (AdapterView<?>) grid.findViewById(R.id.gridView1);
		assertEquals(4, view.getAdapter().getCount());
		assertShows(names(server, "110", 100), shown(view));
		view.performItemClick(null, 3, 0);
		assertEquals("82570720e8c39a8748cbc2f42e3e36cb", shadowOf(grid).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void allFreeListsTheFreeBooksAndSaysWhenThatIsAll() throws Exception {
		AllFreeBooksActivity free = start(AllFreeBooksActivity.class, intent(AllFreeBooksActivity.class));
		ListView list = (ListView) free.findViewById(R.id.listView1);
		assertEquals(5, rows(list));
		assertShows(names(server, "free", 9), shown(list));
		// All five free books fit on the first page, and the screen shows a toast saying there are
		// no more.
		assertEquals("就这么多了!", ShadowToast.getTextOfLatestToast());
		list.performItemClick(null, 2, 0);
		Intent detail = shadowOf(free).getNextStartedActivity();
		assertStarted(BookDetailActivity.class, detail);
		assertEquals("95d01b5fb4b3e16205b61f8bb4ca7e6e", detail.getStringExtra("id"));
	}

	@Test
	public void columnListStartedWithAColumnIdShowsItsBooks() throws Exception {
		BookListActivity column = start(BookListActivity.class, intent(BookListActivity.class).putExtra("id", "64"));
		ListView list = (ListView) column.findViewById(R.id.listView1);
		assertEquals("列表", ((TextView) column.findViewById(R.id.tv_title)).getText().toString());
		// the screen keeps every other row of the column
		assertEquals(4, rows(list));
		assertOrder(shown(list), "山居笔记", "宋史简读", "大航海时代", "星空漫步");
		assertFalse(shown(list).contains("明月松间"));
		list.performItemClick(null, 2, 0);
		assertEquals("8f14e3698d5ba01d9e94ff2b3f684b2a", shadowOf(column).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void aColumnsNextPageKeepsTheRowsAlreadyShown() throws Exception {
		// Putting every book into column 64 provides enough books for a second page.
		for (java.util.Map<String, String> b : server.books()) {
			b.put("columns", "64");
		}
		ListView list = (ListView) start(BookListActivity.class, intent(BookListActivity.class).putExtra("id", "64")).findViewById(R.id.listView1);
		assertEquals(5, rows(list));
		Object fifth = list.getAdapter().getItem(list.getHeaderViewsCount() + 4);
		loadMore(list);
		// every other row of the second page joins the five of the first
		assertEquals(7, rows(list));
		// The fifth row keeps its position, so the second page is added after the first rather
		// than replacing it.
		assertEquals(fifth, list.getAdapter().getItem(list.getHeaderViewsCount() + 4));
	}

	@Test
	public void aFreeBookWithoutAuthorShowsNoneInARecycledRow() throws Exception {
		// The book at index 3 loses its author. Building row 2 from row 1's view checks that a
		// recycled row clears the author text instead of keeping the old one.
		server.books().get(3).put("author", "");
		ListView list = (ListView) start(AllFreeBooksActivity.class, intent(AllFreeBooksActivity.class)).findViewById(R.id.listView1);
		Adapter a = list.getAdapter();
		View row = a.getView(2, a.getView(1, null, list), list);
		assertEquals("明月松间", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("", ((TextView) row.findViewById(R.id.tv_author)).getText().toString());
	}
}
