/*
 * Robolectric tests for the favourites screen, BookCollectionActivity, run against a StoreServer
 * that each test starts and uses as its HTTP proxy. setUp prepares the database, logs a user in
 * through BookDetailActivityTest.login and records every book id in the server's order. Each test
 * then favours the first few ids over HTTP, opens the screen and reads its rows through the
 * adapter wrapped inside the ListView's header adapter. The tests cover paging, opening a
 * favourite, deleting selected favourites and following a favourite toggled on a detail page.
 */
package com.ixvovel.b02.sgybqks.ui;

import static com.ixvovel.b02.sgybqks.ui.BookDetailActivityTest.PAID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.hor.common.HttpManager;
import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.bean.Book;
import com.ixvovel.b02.sgybqks.data.DataBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.host.AppStart;
import stubs.server.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class BookCollectionActivityTest {
	private StoreServer server;
	private String uid;
	/**
	 * Filled in the order server.books() returns, so ids.get(1) is always the second book favoured
	 * by favour.
	 */
	private final List<String> ids = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		server = StoreServer.start().useAsProxy();
		// DataBase needs a Context before any screen touches it; a bare Activity is enough for
		// that.
		DataBase.initDataBase(Robolectric.buildActivity(Activity.class).create().get());
		uid = BookDetailActivityTest.login(server);
		for (Map<String, String> b : server.books()) {
			ids.add(b.get("id"));
		}
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Posts one addUserFavorite request per id through the proxy; count above ids.size() makes
	 * subList throw IndexOutOfBoundsException.
	 */
	private void favour(int count) {
		for (String id : ids.subList(0, count)) {
			HashMap<String, String> p = new HashMap<String, String>();
			p.put("userId", uid);
			p.put("bookId", id);
			p.put("shelfId", "3");
			HttpManager.postDataToUrl("http://books.example:8080/alliance/front/userBook/addUserFavorite", p);
		}
	}

	private BookCollectionActivity open() throws InterruptedException {
		BookCollectionActivity a = Robolectric.buildActivity(BookCollectionActivity.class).setup().get();
		// The settle call comes before returning so that callers assert on a list that has
		// finished loading.
		AppStart.settle(1000);
		return a;
	}

	/**
	 * The ListView's adapter is a HeaderViewListAdapter, so unwrapping it counts only book rows,
	 * without header or footer views.
	 */
	private static BaseAdapter rows(Activity a) {
		return (BaseAdapter) ((HeaderViewListAdapter) ((ListView) a.findViewById(R.id.listView)).getAdapter()).getWrappedAdapter();
	}

	@Test
	public void listsFavouritesPagedAndOpensOne() throws Exception {
		favour(10);
		BookCollectionActivity a = open();
		// Ten favourites give a first page of 9 rows; clicking the last wrapper position, the
		// footer, fetches the tenth.
		assertEquals(9, rows(a).getCount());
		ListView list = (ListView) a.findViewById(R.id.listView);
		HeaderViewListAdapter wrapper = (HeaderViewListAdapter) list.getAdapter();
		wrapper.getView(wrapper.getCount() - 1, null, list).performClick();
		AppStart.settle(1000);
		assertEquals(10, rows(a).getCount());

		// Position header count plus 1 is the second book row, so the detail intent must carry
		// ids.get(1) as its "id" extra.
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(BookDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(ids.get(1), next.getStringExtra("id"));
	}

	@Test
	public void deletesTheSelectedFavourites() throws Exception {
		favour(3);
		BookCollectionActivity a = open();
		// The first tap switches the screen into selection mode, and the same button then reads
		// 确定.
		a.findViewById(R.id.right_btn).performClick();
		assertEquals("确定", BookDetailActivityTest.text(a, R.id.right_btn));
		ListView list = (ListView) a.findViewById(R.id.listView);
		// Rows 0 and 2 are checked, so after deletion only ids.get(1) is left, both on the server
		// and in the list.
		rows(a).getView(0, null, list).findViewById(R.id.checkBox1).performClick();
		rows(a).getView(2, null, list).findViewById(R.id.checkBox1).performClick();
		AppStart.settle(200);
		a.findViewById(R.id.right_btn).performClick();
		// Pressing the button a second time asks for confirmation in a dialog, and its delete
		// button sends the removal.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_button_del).performClick();
		AppStart.settle(1000);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(ids.get(1)), server.favourites(uid));
		assertEquals(1, rows(a).getCount());
		assertEquals(ids.get(1), ((Book) rows(a).getItem(0)).mBookID);
	}

	@Test
	public void followsAFavouriteChangedOnADetailPage() throws Exception {
		favour(2);
		BookCollectionActivity a = open();
		// The assertions need PAID to be the first favoured book: the first tap drops it from the
		// open list, and the second tap adds it back without the list being reopened.
		BookDetailActivity detail = BookDetailActivityTest.open(PAID);
		detail.findViewById(R.id.collection_layout).performClick();
		AppStart.settle(1000);
		assertEquals(1, rows(a).getCount());
		assertEquals(ids.get(1), ((Book) rows(a).getItem(0)).mBookID);
		detail.findViewById(R.id.collection_layout).performClick();
		AppStart.settle(1000);
		assertEquals(2, rows(a).getCount());
		assertFalse(server.favourites(uid).isEmpty());
	}
}
