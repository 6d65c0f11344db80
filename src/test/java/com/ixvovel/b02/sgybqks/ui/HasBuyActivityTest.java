/*
 * Tests the bought-books screen against a stub server. It checks the count, the date and name
 * orders, the row actions, paging, the empty state, and that a free book downloaded while logged
 * in counts as bought. setUp logs a user in through VipUserCache and initialises the database. buy
 * records purchases by redeeming a one-book exchange code for each id, in order. rows forces a
 * layout so that row views exist to read. Row views start at child 1 of the list, which name
 * accounts for.
 */
package com.ixvovel.b02.sgybqks.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hor.common.HttpManager;
import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.data.DataBase;
import com.ixvovel.b02.sgybqks.data.VipUserCache;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.host.AppStart;
import stubs.server.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class HasBuyActivityTest {

	private static final String CJ = "834feba16ee53314277b995adfd0538c", HT = "fbfc1afb4904a5644e14f8442cdeca24",
			XK = "7aa4f4f156db624ac1aed5a3ab60807c";
	private StoreServer server;
	private String userId;

	@Before
	public void setUp() throws Exception {
		server = StoreServer.start().useAsProxy();
		userId = server.addUser("13800000006", "secret1");
		new VipUserCache(RuntimeEnvironment.getApplication()).setUserId(userId);
		DataBase.initDataBase(Robolectric.buildActivity(Activity.class).create().get());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The books bought one after another, by redeeming a code for each. */
	private void buy(String... bookIds) {
		for (String id : bookIds) {
			server.addExchangeCode("EX" + id.substring(0, 10), id);
			HashMap<String, String> p = new HashMap<String, String>();
			p.put("userId", userId);
			p.put("code", "EX" + id.substring(0, 10));
			p.put("shelfId", "3");
			assertEquals("1", HttpManager.postDataToUrl("http://books.example:8080/alliance/front/userBook/ExchangeBooks", p));
		}
	}

	private HasBuyActivity open() throws InterruptedException {
		HasBuyActivity activity = Robolectric.buildActivity(HasBuyActivity.class).setup().get();
		AppStart.settle(2000);
		return activity;
	}

	/** The list laid out tall enough for every row and the footer. */
	private static ListView rows(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.listView);
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 6000);
		return list;
	}

	/**
	 * Child 0 comes before the book rows, so book row n is child n + 1.
	 */
	private static String name(ListView list, int row) {
		return ((TextView) list.getChildAt(row + 1).findViewById(R.id.textView_name)).getText().toString();
	}

	@Test
	public void boughtBooksByDateOrNameWithTotalAndRowActions() throws Exception {
		// Bought in the order CJ, XK, HT.
		buy(CJ, XK, HT);
		HasBuyActivity activity = open();
		assertEquals("共3本", ((TextView) activity.findViewById(R.id.tv_count)).getText().toString());
		ListView list = rows(activity);
		// By date, the last book bought comes first.
		assertEquals("汉唐风云", name(list, 0));
		assertEquals("春江夜话", name(list, 2));
		// A book that is bought but not stored locally offers "下载".
		assertEquals("下载", ((TextView) list.getChildAt(1).findViewById(R.id.button1)).getText().toString());
		// Position 1 is the first book row, which opens the detail screen for HT.
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(HT, detail.getStringExtra("id"));

		activity.findViewById(R.id.order_layout).performClick();
		// The sort choice is a popup window, found through the application's latest popup. Tapping
		// its name option resorts the list.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.name_layout)
				.performClick();
		AppStart.settle(1000);
		list = rows(activity);
		// By name, the order is 春江夜话, 汉唐风云, 星空漫步.
		assertEquals("春江夜话", name(list, 0));
		assertEquals("汉唐风云", name(list, 1));
		assertEquals("星空漫步", name(list, 2));
	}

	@Test
	public void pagesNineAtATime() throws Exception {
		List<Map<String, String>> books = server.books();
		String[] all = new String[books.size()];
		for (int i = 0; i < all.length; i++) {
			all[i] = books.get(i).get("id");
		}
		buy(all);
		HasBuyActivity activity = open();
		assertEquals("共" + all.length + "本", ((TextView) activity.findViewById(R.id.tv_count)).getText().toString());
		ListView list = rows(activity);
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		// The wrapper adds rows of its own, so the book count is read from the wrapped adapter.
		// The first page holds 9 books.
		assertEquals(9, adapter.getWrappedAdapter().getCount());
		// The last laid-out child is the footer. Clicking it loads the next page, which brings in
		// the rest of the server's books.
		list.getChildAt(list.getChildCount() - 1).performClick();
		AppStart.settle(1000);
		assertEquals(all.length, adapter.getWrappedAdapter().getCount());
	}

	@Test
	public void freeBookDownloadedWhileLoggedInShowsAsBought() throws Exception {
		String free = "31d3ec7fc6a5ec8d6bb855fe785f6d30";
		// Mounted external storage and a local book path let the free download go ahead in the
		// test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Constants.localbookbasepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dajia/book/";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class).putExtra("id", free);
		BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
		AppStart.settle(1500);
		detail.findViewById(R.id.Button_free_read).performClick();
		AppStart.settle(2000);
		// Downloading the free book while logged in records it as a purchase on the server.
		assertEquals(Arrays.asList(free), server.purchases(userId));
		HasBuyActivity activity = open();
		assertEquals("共1本", ((TextView) activity.findViewById(R.id.tv_count)).getText().toString());
		assertEquals("山居笔记", name(rows(activity), 0));
	}

	@Test
	public void nothingBoughtShowsTheEmptyState() throws Exception {
		HasBuyActivity activity = open();
		// With no purchases, the empty view shows and the sort bar is hidden.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_layout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.option_layout).getVisibility());
	}
}
