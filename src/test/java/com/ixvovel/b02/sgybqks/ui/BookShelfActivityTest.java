/*
 * Tests the shelf screen against a stub store server that the app reaches through the HTTP proxy.
 * Books are seeded straight into the database before BookShelfActivity is built: local imports get
 * a copied file, and store books get a download URL. The tests cover grid and list rendering,
 * covers and authors taken from files or fetched, the recently-read pager, reuse of recycled
 * cells, progress broadcasts and the empty-shelf buttons. setUp starts the server, mounts storage,
 * sets the base path and initialises the database. tearDown stops the server so that the next test
 * can start its own.
 */
package com.ixvovel.b02.sgybqks.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.adapter.BookReadListAdapter;
import com.ixvovel.b02.sgybqks.bean.Book;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.data.BookDataManager;
import com.ixvovel.b02.sgybqks.data.DataBase;
import com.ixvovel.b02.sgybqks.data.VipUserCache;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.host.AppStart;
import stubs.server.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class BookShelfActivityTest {

	/**
	 * Book ids the stub server knows; they also name its book and cover files under
	 * stubs/server/data.
	 */
	private static final String FREE = "31d3ec7fc6a5ec8d6bb855fe785f6d30";
	private static final String PDF = "8f14e3698d5ba01d9e94ff2b3f684b2a";
	private StoreServer server;
	private Activity host;

	@Before
	public void setUp() throws Exception {
		// The server is started and set as proxy before any activity exists, so every request made
		// during the test goes to it.
		server = StoreServer.start().useAsProxy();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Constants.localbookbasepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dajia/book/";
		host = Robolectric.buildActivity(Activity.class).create().get();
		DataBase.initDataBase(host);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** A book added the way the import and the Wi-Fi transfer add one: a file of its own, no cover. */
	private Book local(String name, int type, String source) throws Exception {
		// Type 11 is copied as a .pdf and any other type as an .epub, into the storage root rather
		// than the book base path. Files.copy throws if the target exists, so one test must not
		// call this twice with the same name.
		File file = new File(Environment.getExternalStorageDirectory(), name + (type == 11 ? ".pdf" : ".epub"));
		Files.copy(new File(source).toPath(), file.toPath());
		Book book = new Book();
		// The nanoTime suffix keeps ids distinct even for equal names.
		book.mBookID = name + System.nanoTime();
		book.mName = name;
		book.mBookType = type;
		book.state = 2;
		book.isLocal = "true";
		book.mPath = file.getPath();
		BookDataManager.createNewLocalBook(host, book);
		return book;
	}

	@Test
	public void shelfShowsGridListCoversProgressAndRecentlyRead() throws Exception {
		// The same epub source backs two books saved under different names.
		Book epub = local("春江", 12, "stubs/server/data/books/" + "834feba16ee53314277b995adfd0538c" + ".epub");
		Book pdf = local("文档", 11, "stubs/server/data/books/" + PDF + ".pdf");
		local("汉唐", 12, "stubs/server/data/books/" + "834feba16ee53314277b995adfd0538c" + ".epub");
		Book bought = new Book();
		bought.mBookID = FREE;
		bought.mName = "山居笔记";
		bought.mBookType = 12;
		bought.state = 1;
		bought.mDownurl = "books/" + FREE + ".zip";
		bought.mCoverurl = "http://203.0.113.10/covers/" + FREE + ".png";
		BookDataManager.createNewBook(host, bought);
		// Progress 25.00% and a read time of now make this the only book with a reading history;
		// this gives the "已阅读25.00%" text and the single recently-read page.
		BookDataManager.updateBookProgress(host, FREE, "25.00%");
		BookDataManager.updateBookReadTime(host, FREE, System.currentTimeMillis());

		BookShelfActivity shelf = Robolectric.buildActivity(BookShelfActivity.class).setup().get();
		AppStart.settle(1000);
		GridView grid = (GridView) shelf.findViewById(R.id.bookshelf_grid);
		// Three local books plus the bought one.
		assertEquals(4, grid.getAdapter().getCount());
		StringBuilder texts = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			AppStart.collectTexts(cell, texts);
			// No download is running, so every progress bar stays hidden.
			assertEquals(View.GONE, cell.findViewById(R.id.pb_book_item).getVisibility());
		}
		// The expected strings assume that collectTexts puts a newline between a cell's texts,
		// with the name before the progress line.
		assertTrue(texts.toString(), texts.toString().contains("山居笔记\n已阅读25.00%"));
		assertTrue(texts.toString(), texts.toString().contains("春江\n未读"));

		// img_list switches the shelf from the grid to the list.
		shelf.findViewById(R.id.img_list).performClick();
		ListView list = (ListView) shelf.findViewById(R.id.listView);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, grid.getVisibility());
		// Idling the main looper for 100 ms lets the list lay out its rows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// every book has a row, laid out inside the list
		assertEquals(4, list.getChildCount());
		for (int i = 0; i < 4; i++) {
			assertEquals(View.VISIBLE, list.getChildAt(i).getVisibility());
			// Each row's bottom edge lying within the list height means all four rows fit without
			// scrolling.
			assertTrue(list.getChildAt(i).getBottom() <= list.getHeight());
			// Binding every row and then settling gives each book's cover and metadata work time
			// to finish before the files are checked.
			list.getAdapter().getView(i, null, list);
		}
		AppStart.settle(1000);
		// epub cover and author from the book, pdf cover from its first page, else the store's cover
		assertTrue(new File(Constants.localbookbasepath + epub.mBookID + ".png").isFile());
		assertEquals("林默", BookDataManager.getBookProgress(host, epub.mBookID).mBookauthors.trim());
		assertTrue(new File(Constants.localbookbasepath + pdf.mBookID + ".png").isFile());
		assertTrue(new File(Constants.localbookbasepath + FREE + ".png").isFile());

		// recently read
		assertEquals(View.VISIBLE, shelf.findViewById(R.id.ad_layout).getVisibility());
		ViewPager pager = (ViewPager) shelf.findViewById(R.id.viewPager);
		// Only the bought book has a read time, so the pager has one page.
		assertEquals(1, pager.getAdapter().getCount());
	}

	/** A store book as the detail screen puts it on the shelf. */
	private Book shelved(String id, String name, int type, int state, String coverUrl) {
		// Unlike local(), no file is created; the state and cover URL come from the caller, and
		// the download URL follows the books/<id>.zip pattern.
		Book book = new Book();
		book.mBookID = id;
		book.mName = name;
		book.mBookType = type;
		book.state = state;
		book.mCoverurl = coverUrl;
		book.mDownurl = "books/" + id + ".zip";
		BookDataManager.createNewBook(host, book);
		return book;
	}

	/**
	 * A linear search with no upper bound, so an id that is absent runs past the end and the
	 * adapter's getItem fails.
	 */
	private static int at(Adapter adapter, String id) {
		for (int i = 0;; i++) {
			if (id.equals(((Book) adapter.getItem(i)).mBookID)) {
				return i;
			}
		}
	}

	@Test
	public void aRecycledCellShowsOnlyItsNewBook() throws Exception {
		// FREE gets a local cover file and 25% progress, 画册1 only a cover URL, and PDF state -2;
		// each cell therefore looks different.
		Book read = shelved(FREE, "山居笔记", 12, 1, null);
		read.mCover = "stubs/server/data/covers/" + FREE + ".png";
		BookDataManager.UpdateBookCover(host, read);
		BookDataManager.updateBookProgress(host, FREE, "25.00%");
		shelved("画册1", "画册", 10, 1, "http://203.0.113.10/covers/" + PDF + ".png");
		shelved(PDF, "文档", 11, -2, null);
		BookShelfActivity shelf = Robolectric.buildActivity(BookShelfActivity.class).setup().get();
		AppStart.settle(1000);
		GridView grid = (GridView) shelf.findViewById(R.id.bookshelf_grid);
		// The same check runs on the grid and then on the list, and each uses its own view ids for
		// cover and progress.
		for (AdapterView<?> view : new AdapterView<?>[] { grid, (ListView) shelf.findViewById(R.id.listView) }) {
			Adapter adapter = view.getAdapter();
			View cell = adapter.getView(at(adapter, FREE), null, view);
			ImageView cover = (ImageView) cell.findViewById(view == grid ? R.id.book_icon : R.id.imageView1);
			Object readCover = cover.getDrawable();
			// Rebinding the cell through convertView as 画册1 must replace the cover drawable and
			// empty the progress text, so nothing from FREE remains.
			adapter.getView(at(adapter, "画册1"), cell, view);
			assertNotSame(readCover, cover.getDrawable());
			assertEquals("", ((TextView) cell.findViewById(view == grid ? R.id.center_book_progress : R.id.textView_content)).getText().toString());
		}
		// the cell of a running download now shows a finished book, which the download leaves alone
		View cell = grid.getAdapter().getView(at(grid.getAdapter(), PDF), null, grid);
		// The cell is now bound to FREE while a broadcast for PDF arrives (type 100001, rate 0.5).
		// The receiver has to match the book the cell currently shows, so the bar stays hidden.
		grid.getAdapter().getView(at(grid.getAdapter(), FREE), cell, grid);
		shelf.sendBroadcast(new Intent("action_progress").putExtra("bookID", PDF).putExtra("type", 100001).putExtra("currentRate", 0.5));
		// Runs the broadcast delivery queued on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, cell.findViewById(R.id.pb_book_item).getVisibility());
	}

	@Test
	public void updatesReachTheirOwnBookAfterABookArrived() throws Exception {
		shelved(FREE, "山居笔记", 12, -2, null);
		shelved(PDF, "文档", 11, -2, null);
		BookShelfActivity shelf = Robolectric.buildActivity(BookShelfActivity.class).setup().get();
		AppStart.settle(1000);
		shelf.findViewById(R.id.img_list).performClick();
		AppStart.settle(300);
		Book sent = new Book();
		sent.mBookID = "wifi1";
		sent.mName = "传书";
		sent.mBookType = 12;
		sent.state = 2;
		sent.isLocal = "true";
		// A broadcast carrying a whole Book adds it to the shelf.
		shelf.sendBroadcast(new Intent("action_progress").putExtra("book", sent));
		// After this type 100002 broadcast for FREE, its row reports state 1 while PDF keeps -2,
		// which shows the update reached only FREE.
		shelf.sendBroadcast(new Intent("action_progress").putExtra("bookID", FREE).putExtra("type", 100002));
		AppStart.settle(300);
		// the list and the grid share the shelf's books: the new one first, then PDF, then FREE
		BookReadListAdapter rows = (BookReadListAdapter) ((ListView) shelf.findViewById(R.id.listView)).getAdapter();
		assertEquals("wifi1", ((Book) rows.getItem(0)).mBookID);
		assertEquals(-2, ((Book) rows.getItem(1)).state);
		assertEquals(1, ((Book) rows.getItem(2)).state);
		Book progress = BookDataManager.getBookProgress(host, FREE);
		progress.bookProgress = "10.00%";
		// updateBook gets a fresh object loaded from the database. The assertions show that it
		// finds the row by id: PDF stays at position 1 and only FREE's progress changes.
		rows.updateBook(progress);
		assertEquals(PDF, ((Book) rows.getItem(1)).mBookID);
		assertEquals("10.00%", ((Book) rows.getItem(2)).bookProgress);
	}

	@Test
	public void emptyShelfLeadsToStoreBoughtBooksAndWifi() throws Exception {
		BookShelfActivity shelf = Robolectric.buildActivity(BookShelfActivity.class).setup().get();
		AppStart.settle(500);
		// Nothing is seeded, so the empty layout is shown.
		assertEquals(View.VISIBLE, shelf.findViewById(R.id.empty_layout).getVisibility());

		shelf.findViewById(R.id.go_button).performClick();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The go button starts no activity; it sends a broadcast with this action, checked as the
		// latest one sent.
		assertEquals("com.ixvovel.change", sent.get(sent.size() - 1).getAction());

		shelf.findViewById(R.id.buy_button).performClick();
		// With no user id stored, the bought-books button shows a toast and opens login.
		assertEquals("请先登录再查看", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(shelf).getNextStartedActivity().getComponent().getClassName());
		// Only the user id is set, not the login flag, and that is enough for the same button to
		// open the bought list.
		new VipUserCache(shelf).setUserId("u1");
		shelf.findViewById(R.id.buy_button).performClick();
		assertEquals(HasBuyActivity.class.getName(), shadowOf(shelf).getNextStartedActivity().getComponent().getClassName());

		shelf.findViewById(R.id.wifi_button).performClick();
		assertEquals(WifiActivity.class.getName(), shadowOf(shelf).getNextStartedActivity().getComponent().getClassName());
	}
}
