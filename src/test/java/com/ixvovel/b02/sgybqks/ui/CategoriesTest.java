/*
 * Drives the category screens against a local stub store server. The path runs from the store's
 * category grid to the sub-category book lists and on to the child picker and the category list.
 * historyFromTheStore is the shared entry: it opens the store, taps "历史" and returns the intent
 * that would start the book list, which each test builds itself. Each test gets a fresh proxied
 * server in setUp and stops it in tearDown. After each step that loads data, AppStart.settle is
 * called before the screen is read. The last test builds the child adapter directly and checks it
 * for stale text in a reused row.
 */
package com.ixvovel.b02.sgybqks.ui;

import static com.ixvovel.b02.sgybqks.ui.BookListsTest.assertOrder;
import static com.ixvovel.b02.sgybqks.ui.BookListsTest.buy;
import static com.ixvovel.b02.sgybqks.ui.BookListsTest.loadMore;
import static com.ixvovel.b02.sgybqks.ui.BookListsTest.rows;
import static com.ixvovel.b02.sgybqks.ui.BookStoreActivityTest.assertStarted;
import static com.ixvovel.b02.sgybqks.ui.BookStoreActivityTest.shown;
import static com.ixvovel.b02.sgybqks.ui.SubjectsTest.onScreen;
import static com.ixvovel.b02.sgybqks.ui.SubjectsTest.refresh;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.adapter.BookSubCatagoryListAdapter;
import com.ixvovel.b02.sgybqks.bean.BookChildCategory;
import com.ixvovel.b02.sgybqks.bean.BookMainCatagory;
import com.ixvovel.b02.sgybqks.customview.XListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubs.host.AppStart;
import stubs.server.StoreServer;

/**
 * Each test starts its own StoreServer. Tests that restart it in the middle must store the new
 * instance back here, so that tearDown stops the live one.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {

	private StoreServer server;

	@Before
	public void setUp() throws Exception {
		server = StoreServer.start().useAsProxy();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The store's category page, and what a tap on the "历史" category starts. */
	private Intent historyFromTheStore() throws Exception {
		BookStoreActivity store = Robolectric.buildActivity(BookStoreActivity.class).setup().get();
		AppStart.settle(800);
		store.findViewById(R.id.img_catagory).performClick();
		AppStart.settle(800);
		AdapterView<?> tiles = ReflectionHelpers.getField(store, "catagory_grid");
		assertEquals(4, tiles.getAdapter().getCount());
		AdapterView<?> categories = ReflectionHelpers.getField(store, "catagory_text_grid");
		assertOrder(shown(categories), "文学", "历史", "科技");
		categories.performItemClick(null, 1, 0);
		Intent sub = shadowOf(store).getNextStartedActivity();
		assertStarted(BookSubCatagoryActivity.class, sub);
		return sub;
	}

	private static ListView list(BookSubCatagoryActivity sub, int id) {
		return (ListView) sub.findViewById(id);
	}

	/**
	 * Switches the tab with a click, then waits, so the tab's list has loaded before the caller
	 * reads it.
	 */
	private static void tab(BookSubCatagoryActivity sub, int id) throws Exception {
		sub.findViewById(id).performClick();
		AppStart.settle(800);
	}

	@Test
	public void categoryBooksInFourOrdersThenAChildPickedInThePicker() throws Exception {
		// The purchase is recorded on the server before the book lists are loaded.
		buy(server, "e45b38950937f655332146b69c24c424");
		BookSubCatagoryActivity sub = Robolectric.buildActivity(BookSubCatagoryActivity.class, historyFromTheStore()).setup().get();
		AppStart.settle(800);
		// Each sort tab owns its own list: listView1 newest, listView2 sales, listView3 praise,
		// listView4 price. Each is read only after its tab has been picked.
		assertOrder(shown(list(sub, R.id.listView1)), "大航海时代", "宋史简读", "罗马兴衰", "汉唐风云");
		tab(sub, R.id.rb_sales);
		assertOrder(shown(list(sub, R.id.listView2)), "罗马兴衰", "汉唐风云", "宋史简读", "大航海时代");
		tab(sub, R.id.rb_praise);
		assertOrder(shown(list(sub, R.id.listView3)), "汉唐风云", "宋史简读", "罗马兴衰", "大航海时代");
		tab(sub, R.id.rb_price);
		assertOrder(shown(list(sub, R.id.listView4)), "罗马兴衰", "宋史简读", "大航海时代", "汉唐风云");

		sub.findViewById(R.id.right_btn).performClick();
		// right_btn starts the picker for a result. The test builds that picker from the same
		// intent, so the picker receives the children of 历史.
		Intent pick = shadowOf(sub).getNextStartedActivityForResult().intent;
		assertStarted(BookTextCatagoryActivity.class, pick);
		BookTextCatagoryActivity picker = Robolectric.buildActivity(BookTextCatagoryActivity.class, pick).setup().get();
		ListView children = (ListView) picker.findViewById(R.id.listView1);
		assertOrder(shown(children), "全部", "中国史", "世界史");
		// Position 2 is 世界史, after "全部" and 中国史.
		children.performItemClick(null, 2, 0);
		// Hands the picker's own result code and intent back to the book screen, as the framework
		// would when the picker closes.
		shadowOf(sub).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		AppStart.settle(800);
		assertEquals("世界史", ((TextView) sub.findViewById(R.id.tv_title)).getText().toString());
		// After the pick, the price tab is still the current one, and it reloads with only the 2
		// books of 世界史.
		assertEquals(2, rows(list(sub, R.id.listView4)));
		assertOrder(shown(list(sub, R.id.listView4)), "罗马兴衰", "大航海时代");
		tab(sub, R.id.rb_newest);
		assertOrder(shown(list(sub, R.id.listView1)), "大航海时代", "罗马兴衰");
		list(sub, R.id.listView1).performItemClick(null, 1, 0);
		// Tapping a book row starts the next screen with the book's id in the "id" extra.
		assertEquals("1713da1bf7f5220778b599b6b4eb4839", shadowOf(sub).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void categoryListStartedWithACategoryHandsAChildToTheBooksScreen() throws Exception {
		// Copies the store's intent and only changes its target class, so BookCatagoryListActivity
		// gets the same extras that BookSubCatagoryActivity would.
		Intent intent = new Intent(historyFromTheStore()).setClass(org.robolectric.RuntimeEnvironment.getApplication(),
				BookCatagoryListActivity.class);
		BookCatagoryListActivity list = Robolectric.buildActivity(BookCatagoryListActivity.class, intent).setup().get();
		assertEquals("历史", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
		ListView children = (ListView) list.findViewById(R.id.listView1);
		assertOrder(shown(children), "中国史", "世界史");
		// Position 2 lands on 世界史, the second of the two children. The new intent carries it
		// inside a BookMainCatagory under "book", with code c0202.
		children.performItemClick(null, 2, 0);
		Intent next = shadowOf(list).getNextStartedActivity();
		assertStarted(BookSubCatagoryActivity.class, next);
		assertEquals("c0202", ((BookMainCatagory) next.getSerializableExtra("book")).getmCatagory().mCatagoryCode);

		BookSubCatagoryActivity sub = Robolectric.buildActivity(BookSubCatagoryActivity.class, next).setup().get();
		AppStart.settle(800);
		// The book screen started from the list shows only that child's books.
		assertOrder(shown(list(sub, R.id.listView1)), "大航海时代", "罗马兴衰");
		assertEquals(2, rows(list(sub, R.id.listView1)));
	}

	private static BookChildCategory child(String name, String code, String des, String sum) {
		BookChildCategory child = new BookChildCategory();
		child.mChildCatagoryName = name;
		child.mChildCatagoryCode = code;
		child.mChildDes = des;
		child.mChildSum = sum;
		return child;
	}

	/** Picks 世界史 (picker position 2) the way the picker answers. */
	private static void pickWorldHistory(BookSubCatagoryActivity sub) {
		sub.findViewById(R.id.right_btn).performClick();
		Intent answer = new Intent().putExtra("position", 2).putExtra("category", child("世界史", "c0202", null, null));
		shadowOf(sub).receiveResult(shadowOf(sub).getNextStartedActivityForResult().intent, 200, answer);
	}

	private BookSubCatagoryActivity history() throws Exception {
		BookSubCatagoryActivity sub = Robolectric.buildActivity(BookSubCatagoryActivity.class, historyFromTheStore()).setup().get();
		AppStart.settle(800);
		return sub;
	}

	/** Every book in 中国史, so 历史 fills more than a page. */
	private void allChineseHistory() {
		for (Map<String, String> b : server.books()) {
			b.put("category", "c0201");
		}
	}

	@Test
	public void aFailedLoadMoreCanBeTriedAgain() throws Exception {
		allChineseHistory();
		XListView newest = (XListView) history().findViewById(R.id.listView1);
		// A first page holds 9 rows even though the category now has more books.
		assertEquals(9, rows(newest));
		// With the server down, the load-more request fails.
		server.stop();
		loadMore(newest);
		// A newly started server is stored back into the field for tearDown, and its books are
		// moved into 中国史 again, because the earlier edit applied to the stopped instance.
		server = StoreServer.start().useAsProxy();
		allChineseHistory();
		loadMore(newest);
		// The retried page adds 3 rows: 9 + 3 = 12.
		assertEquals(12, rows(newest));
	}

	@Test
	public void aTabChosenWhileAChildLoadsGetsOnlyItsOwnBooks() throws Exception {
		BookSubCatagoryActivity sub = history();
		pickWorldHistory(sub);
		// Switches tabs with no wait after the pick, so the sales tab loads while the child's
		// reload may still be running. The list must still end up with only the child's 2 books.
		sub.findViewById(R.id.rb_sales).performClick();
		AppStart.settle(800);
		assertEquals(2, rows(list(sub, R.id.listView2)));
		tab(sub, R.id.rb_newest);
		assertEquals(2, rows(list(sub, R.id.listView1)));
	}

	@Test
	public void failedReloadsLeaveNoEarlierBookOnScreen() throws Exception {
		BookSubCatagoryActivity sub = history();
		tab(sub, R.id.rb_sales);
		// The server stays down until tearDown, so both the pull-to-refresh and the later reload
		// after the pick fail.
		server.stop();
		refresh((XListView) list(sub, R.id.listView2));
		AppStart.settle(800);
		// After a failed refresh the list shows no "简介" text left from the rows that were there
		// before.
		assertFalse(onScreen(list(sub, R.id.listView2)).contains("简介"));
		tab(sub, R.id.rb_newest);
		pickWorldHistory(sub);
		AppStart.settle(800);
		assertFalse(onScreen(list(sub, R.id.listView1)).contains("简介"));
	}

	@Test
	public void aRecycledChildRowKeepsNoEarlierText() throws Exception {
		// The second child has empty description and count, while the first has both.
		ArrayList<BookChildCategory> children = new ArrayList<BookChildCategory>(
				Arrays.asList(child("中国史", "c0201", "中国历代史话", "2"), child("世界史", "c0202", "", "")));
		BookSubCatagoryListAdapter adapter = new BookSubCatagoryListAdapter(RuntimeEnvironment.getApplication(), children);
		StringBuilder sb = new StringBuilder();
		// Passes row 0's view as the convertView for row 1. The adapter has to overwrite or clear
		// every text that row 0 set, so the only text collected is the child name.
		AppStart.collectTexts(adapter.getView(1, adapter.getView(0, null, null), null), sb);
		assertEquals("世界史\n", sb.toString());
	}
}
