/*
 * Robolectric tests of searching the books stored on the shelf, reached from the shelf's search
 * field. setUp initialises the local database, stores two books, opens BookShelfActivity and keeps
 * the intent its search field starts, so each test opens SearchLocalActivity as the shelf would.
 * Searches run on Enter and show matching books by name. Each typed query is also saved to a
 * history that later screens list, newest first.
 */
package com.ixvovel.b02.sgybqks.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.bean.Book;
import com.ixvovel.b02.sgybqks.bean.SearchRecord;
import com.ixvovel.b02.sgybqks.data.BookDataManager;
import com.ixvovel.b02.sgybqks.data.DataBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.host.AppStart;
import stubs.server.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class SearchLocalActivityTest {

	private StoreServer server;
	private Intent fromShelf;

	@Before
	public void setUp() throws Exception {
		server = StoreServer.start().useAsProxy();
		// A plain Activity serves only as the Context for creating the database and storing the
		// books.
		Activity any = Robolectric.buildActivity(Activity.class).setup().get();
		DataBase.initDataBase(any);
		addBook(any, "b1", "春江夜话");
		addBook(any, "b2", "长河落日");
		BookShelfActivity shelf = Robolectric.buildActivity(BookShelfActivity.class).setup().get();
		AppStart.settle(300);
		// Clicking the search field starts the search screen; its intent is reused by open().
		shelf.findViewById(R.id.search_edit).performClick();
		fromShelf = shadowOf(shelf).getNextStartedActivity();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * State 1 and isLocal "false" are the field values the test gives each stored book.
	 */
	private static void addBook(Activity c, String id, String name) {
		Book b = new Book();
		b.mBookID = id;
		b.mName = name;
		b.state = 1;
		b.isLocal = "false";
		BookDataManager.createNewLocalBook(c, b);
	}

	private SearchLocalActivity open() {
		return Robolectric.buildActivity(SearchLocalActivity.class, fromShelf).setup().get();
	}

	private static void enter(Activity a, String text) throws Exception {
		EditText edit = (EditText) a.findViewById(R.id.editText1);
		edit.setText(text);
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// 300 ms lets the query be answered.
		AppStart.settle(300);
	}

	@Test
	public void nameSearchOpensTheDetail() throws Exception {
		assertEquals(SearchLocalActivity.class.getName(), fromShelf.getComponent().getClassName());
		SearchLocalActivity a = open();
		enter(a, "江夜");
		ListView results = (ListView) a.findViewById(R.id.listView2);
		// The results list has one row besides the books, so one is subtracted; only 春江夜话 contains
		// 江夜.
		assertEquals(1, results.getCount() - 1);
		assertEquals("春江夜话", ((Book) results.getItemAtPosition(0)).mName);
		// With matches found the go button is hidden; with none it shows, as in
		// noMatchShowsTheFooterNote.
		assertEquals(View.GONE, a.findViewById(R.id.go_btn).getVisibility());

		results.performItemClick(null, 0, 0);
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(BookDetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("b1", started.getStringExtra("id"));
	}

	@Test
	public void noMatchShowsTheFooterNote() throws Exception {
		SearchLocalActivity a = open();
		enter(a, "星空");
		ListView results = (ListView) a.findViewById(R.id.listView2);
		assertEquals(0, results.getCount() - 1);
		assertEquals(View.VISIBLE, a.findViewById(R.id.go_btn).getVisibility());
	}

	@Test
	public void historyIsKeptBetweenSearchesAndReruns() throws Exception {
		SearchLocalActivity a = open();
		enter(a, "江夜");
		enter(a, "落日");
		// Finishing the first screen and opening another shows that the history survives in the
		// database, not only in the screen.
		a.finish();

		SearchLocalActivity b = open();
		((EditText) b.findViewById(R.id.editText1)).append("x");
		ListView history = (ListView) b.findViewById(R.id.listView1);
		assertEquals(View.VISIBLE, history.getVisibility());
		assertEquals(2, history.getCount());
		// The history lists the most recent query first.
		assertEquals("落日", ((SearchRecord) history.getItemAtPosition(0)).getRecord());
		assertEquals("江夜", ((SearchRecord) history.getItemAtPosition(1)).getRecord());

		// Position 1 is the older query 江夜, which finds 春江夜话 again and hides the history.
		history.performItemClick(null, 1, 0);
		AppStart.settle(300);
		assertEquals(View.GONE, history.getVisibility());
		ListView results = (ListView) b.findViewById(R.id.listView2);
		assertEquals("春江夜话", ((Book) results.getItemAtPosition(0)).mName);
		// a tapped record is not stored again
		assertEquals(2, DataBase.getSearchRecord(b).size());
	}
}
