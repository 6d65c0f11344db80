/*
 * Drives the store screen's search dialog against a local StoreServer that the app reaches as its
 * proxy. setUp opens the dialog and keeps its query box and result list in fields, and each test
 * then submits a query, waits with AppStart.settle and reads the list, the suggestions or the
 * latest toast. The server's book order is the result order, so expected names are taken from
 * server.books() by index. The result list holds two rows besides the books: position 0 comes
 * before the first book, and the last row loads the next page when clicked, hence every count
 * check subtracts 2.
 */
package com.ixvovel.b02.sgybqks.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.bean.HotWord;
import com.ixvovel.b02.sgybqks.customview.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubs.host.AppStart;
import stubs.server.StoreServer;

/** The store tab's search dialog. */
@RunWith(RobolectricTestRunner.class)
public class StoreSearchTest {

	private StoreServer server;
	private BookStoreActivity store;
	private Dialog dialog;
	private AutoCompleteTextView edit;
	private XListView results;

	@Before
	public void setUp() throws Exception {
		// The server must be up before the activity is built, because the store asks it for data
		// as soon as it starts.
		server = StoreServer.start().useAsProxy();
		// every book gets one keyword, so one search fills more than a page
		for (Map<String, String> b : server.books()) {
			b.put("keywords", b.get("keywords") + ",精选");
		}
		store = Robolectric.buildActivity(BookStoreActivity.class).setup().get();
		// Waits for the store's own loading before the search button is clicked, so the dialog
		// opens over a settled screen.
		AppStart.settle(500);
		store.findViewById(R.id.bookstore_search).performClick();
		// The dialog is taken as the most recent one shown, which is why the click has to come
		// first.
		dialog = ShadowDialog.getLatestDialog();
		edit = (AutoCompleteTextView) dialog.findViewById(R.id.editText1);
		results = (XListView) dialog.findViewById(R.id.listView2);
		// Gives the hot words time to arrive; the hot-word test reads that list with no further
		// wait.
		AppStart.settle(1000);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void enter(String text) throws Exception {
		edit.setText(text);
		// Only the Enter key submits a query; setText alone just feeds the suggestion dropdown, as
		// the second test relies on.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		AppStart.settle(800);
	}

	/** The book name that the result row at this list position shows. */
	private String shown(int position) {
		// Builds a fresh row from the adapter instead of reading laid-out children, so positions
		// that are off screen can be read too.
		View row = results.getAdapter().getView(position, null, results);
		return ((TextView) row.findViewById(R.id.textView_name)).getText().toString();
	}

	@Test
	public void searchPagesNineAtATimeAndOpensTheDetail() throws Exception {
		enter("精选");
		assertEquals(View.VISIBLE, results.getVisibility());
		// The first page holds nine books, in positions 1 to 9.
		assertEquals(9, results.getCount() - 2);
		assertEquals(server.books().get(0).get("name"), shown(1));

		ListAdapter adapter = results.getAdapter();
		// The last adapter row loads more; clicking it requests the next page.
		adapter.getView(adapter.getCount() - 1, null, results).performClick();
		AppStart.settle(800);
		// The second page adds three books, 12 - 9 = 3, in positions 10 to 12.
		assertEquals(12, results.getCount() - 2);
		// Position 12 is server index 11, because book positions start at 1.
		assertEquals(server.books().get(11).get("name"), shown(12));

		// Position 1 is the first book, so the detail intent must carry server book 0's id.
		results.performItemClick(null, 1, 0);
		Intent started = shadowOf(store).getNextStartedActivity();
		assertEquals(BookDetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(server.books().get(0).get("id"), started.getStringExtra("id"));
	}

	@Test
	public void hotWordsAndSuggestionsComeFromTheStore() throws Exception {
		ListView hot = (ListView) dialog.findViewById(R.id.listView1);
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.hotword_layout).getVisibility());
		assertEquals("小说", ((HotWord) hot.getAdapter().getItem(0)).mWord);
		hot.performItemClick(null, 0, 0);
		AppStart.settle(800);
		// Tapping a hot word searches it at once; this word matches two books.
		assertEquals(2, results.getCount() - 2);
		assertEquals("长河落日", shown(2));

		// a typed part of a title offers the whole title
		edit.setText("航海");
		// Suggestions load in the background after the text changes.
		AppStart.settle(300);
		ListAdapter suggestions = edit.getAdapter();
		assertEquals(1, suggestions.getCount());
		assertEquals("大航海时代", suggestions.getItem(0));
		// choosing it (the dropdown puts it in the box) searches it and empties the box
		edit.setText("大航海时代");
		edit.getOnItemClickListener().onItemClick(null, null, 0, 0);
		AppStart.settle(800);
		assertEquals("", edit.getText().toString());
		// The chosen title matches exactly one book.
		assertEquals(1, results.getCount() - 2);
		assertEquals("大航海时代", shown(1));
	}

	@Test
	public void noResultsOrNoQuery() throws Exception {
		enter("无此书");
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.content_layout).getVisibility());
		// An empty result still leaves the content area visible, and only a toast reports it.
		assertEquals(0, results.getCount() - 2);
		assertEquals("没有您想要的, 换一个试试!", ShadowToast.getTextOfLatestToast());

		// A query of only spaces counts as empty: the box is cleared and a prompt toast is shown.
		enter("  ");
		assertEquals("", edit.getText().toString());
		assertEquals("请输入要搜索的书籍名称,作者!", ShadowToast.getTextOfLatestToast());
		// One toast for each of the two submissions and no others.
		assertEquals(2, ShadowToast.shownToastCount());
	}
}
