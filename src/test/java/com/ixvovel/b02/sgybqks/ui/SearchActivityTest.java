/*
 * Robolectric tests of the online book search screen against a StoreServer stub used as proxy. The
 * search starts from the "text" extra, fills an XListView page by page and opens the detail screen
 * for a tapped row. While the query is being edited, a hot-word list is shown instead, and tapping
 * a word searches it. When nothing matches, a note is shown, and Enter in the field searches
 * again.
 */
package com.ixvovel.b02.sgybqks.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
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
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import stubs.host.AppStart;
import stubs.server.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	private StoreServer server;
	private SearchActivity activity;
	private XListView results;

	@Before
	public void setUp() throws Exception {
		server = StoreServer.start().useAsProxy();
		// Appends ",精选" to every book's keywords so that the query 精选 matches all of the server's
		// books.
		for (Map<String, String> b : server.books()) {
			b.put("keywords", b.get("keywords") + ",精选");
		}
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void start(String text) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("text", text);
		activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		// The XListView shows two rows besides the results, which is why the tests subtract 2 from
		// its count.
		results = (XListView) activity.findViewById(R.id.listView2);
		// 1000 ms lets the first page of results arrive.
		AppStart.settle(1000);
	}

	/** The book name that the result row at this list position shows. */
	private String shown(int position) {
		// Builds the row view straight from the adapter instead of reading laid-out children, so
		// rows off screen can be checked too.
		View row = results.getAdapter().getView(position, null, results);
		return ((TextView) row.findViewById(R.id.textView_name)).getText().toString();
	}

	@Test
	public void textExtraSearchesPagesAndOpensTheDetail() throws Exception {
		start("精选");
		assertEquals(View.GONE, activity.findViewById(R.id.hotword_layout).getVisibility());
		// The first page holds 9 of the matching books.
		assertEquals(9, results.getCount() - 2);

		ListAdapter adapter = results.getAdapter();
		// The last adapter position is the extra row after the results; clicking it loads the next
		// page, which brings the list to 12 books.
		adapter.getView(adapter.getCount() - 1, null, results).performClick();
		AppStart.settle(800);
		assertEquals(12, results.getCount() - 2);

		// Position 1 is the first result, since position 0 is the extra row before the results, so
		// it must open the server's first book.
		results.performItemClick(null, 1, 0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(BookDetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(server.books().get(0).get("id"), started.getStringExtra("id"));
	}

	@Test
	public void editingShowsHotWordsAndATapSearchesTheWord() throws Exception {
		start("精选");
		((EditText) activity.findViewById(R.id.editText1)).append("x");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.hotword_layout).getVisibility());
		ListView hot = (ListView) activity.findViewById(R.id.listView1);
		assertEquals("小说", ((HotWord) hot.getAdapter().getItem(0)).mWord);

		// Tapping the hot word copies it into the field and searches it, which finds two books.
		hot.performItemClick(null, 0, 0);
		AppStart.settle(800);
		assertEquals("小说", ((EditText) activity.findViewById(R.id.editText1)).getText().toString());
		assertEquals(2, results.getCount() - 2);
		assertEquals("春江夜话", shown(1));
	}

	@Test
	public void noResultsShowsTheEmptyNoteAndEnterSearchesAgain() throws Exception {
		start("无此书");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.content_layout).getVisibility());
		assertEquals(0, results.getCount() - 2);

		EditText edit = (EditText) activity.findViewById(R.id.editText1);
		edit.setText("程小码");
		// Only the Enter key-down is sent, and that alone must start the new search without
		// closing the screen.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		AppStart.settle(800);
		assertFalse(activity.isFinishing());
		assertEquals(View.GONE, activity.findViewById(R.id.content_layout).getVisibility());
		assertEquals("编程入门", shown(1));
	}
}
