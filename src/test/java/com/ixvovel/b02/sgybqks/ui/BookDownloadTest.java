/*
 * Download tests for books, started from the detail page, the bought-books list, the shelf's
 * resume button and BookDataManager.startDownBook directly. setUp mounts Robolectric's external
 * storage, points Constants.localbookbasepath there and prepares the database on a host activity.
 * A finished download leaves the zip unpacked to <base><id>/book/book.epub, which is compared byte
 * for byte with the file the server sends, and the book's record in the database is read back
 * through the host activity. Shelf, manager and bought-list screens are driven by clicks, and each
 * step waits with AppStart.settle while the background work completes.
 */
package com.ixvovel.b02.sgybqks.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.bean.Book;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.data.BookDataManager;
import com.ixvovel.b02.sgybqks.data.DataBase;
import com.ixvovel.b02.sgybqks.data.VipUserCache;
import com.hor.common.HttpManager;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.host.AppStart;
import stubs.server.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class BookDownloadTest {

	static final String FREE = "31d3ec7fc6a5ec8d6bb855fe785f6d30";
	static final String PAID = "834feba16ee53314277b995adfd0538c";
	private StoreServer server;
	private Activity host;

	@Before
	public void setUp() throws Exception {
		server = StoreServer.start().useAsProxy();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// localbookbasepath is a static shared by all screens and is set again in every test, so
		// downloads land under the mounted storage. Files are laid out as <base><id>/book.zip
		// while downloading and <base><id>/book/book.epub once unpacked.
		Constants.localbookbasepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dajia/book/";
		host = Robolectric.buildActivity(Activity.class).create().get();
		DataBase.initDataBase(host);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private BookDetailActivity detail(String id) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class).putExtra("id", id);
		BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
		AppStart.settle(1500);
		return detail;
	}

	/**
	 * Reads the served file by a path relative to the working directory, so tests must run from
	 * the project root.
	 */
	private static byte[] served(String id) throws Exception {
		return Files.readAllBytes(new File("stubs/server/data/books/" + id + ".epub").toPath());
	}

	/**
	 * Reads the record the download code writes, including state and mProbationRate.
	 */
	private Book stored(String id) {
		return BookDataManager.getBookProgress(host, id);
	}

	@Test
	public void freeBookDownloadsFromTheDetailOntoTheShelf() throws Exception {
		// The shelf is created first so that it is already running when the download finishes and
		// can show the new book.
		BookShelfActivity shelf = Robolectric.buildActivity(BookShelfActivity.class).setup().get();
		AppStart.settle(300);
		BookDetailActivity detail = detail(FREE);
		Button button = (Button) detail.findViewById(R.id.Button_free_read);
		assertEquals("免费下载", button.getText().toString());
		button.performClick();
		AppStart.settle(2000);

		assertArrayEquals(served(FREE), Files.readAllBytes(new File(Constants.localbookbasepath + FREE + "/book/book.epub").toPath()));
		assertEquals(1, stored(FREE).state);
		assertEquals("我要评论", button.getText().toString());
		// A finished download ends with state 1, the button offering a comment, result code 200 on
		// the detail screen and the book on the shelf.
		assertEquals(200, shadowOf(detail).getResultCode());
		GridView grid = (GridView) shelf.findViewById(R.id.bookshelf_grid);
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(FREE, ((Book) grid.getAdapter().getItem(0)).mBookID);
	}

	@Test
	public void downloadAfterTheShelfWasEmptiedInTheManagerShowsOnIt() throws Exception {
		ActivityController<BookShelfActivity> controller = Robolectric.buildActivity(BookShelfActivity.class).setup();
		BookShelfActivity shelf = controller.get();
		AppStart.settle(300);
		detail(FREE).findViewById(R.id.Button_free_read).performClick();
		AppStart.settle(2000);

		// Empties the shelf through the book manager: the shelf menu opens a popup, and its
		// manager entry starts the manager for a result.
		shelf.findViewById(R.id.bookshelf_menu).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.book_manager_layout).performClick();
		Intent started = shadowOf(shelf).getNextStartedActivityForResult().intent;
		// Pausing the shelf and resuming it after receiveResult follows the order Android uses
		// when a started screen returns.
		controller.pause();
		BookManagerActivity manager = Robolectric.buildActivity(BookManagerActivity.class, started).setup().get();
		AppStart.settle(500);
		// The first confirm turns on selection, tapping the icon selects the only book, the second
		// confirm asks in a dialog, and cancel closes the manager.
		manager.findViewById(R.id.confirm_btn).performClick();
		GridView managed = (GridView) manager.findViewById(R.id.gridView1);
		managed.getAdapter().getView(0, null, managed).findViewById(R.id.book_icon).performClick();
		AppStart.settle(100);
		manager.findViewById(R.id.confirm_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_del).performClick();
		manager.findViewById(R.id.cancel_btn).performClick();
		// Passes the manager's result intent to the shelf with code 300, matched to the request by
		// the started intent.
		shadowOf(shelf).receiveResult(started, 300, shadowOf(manager).getResultIntent());
		controller.resume();
		AppStart.settle(500);
		assertEquals(View.VISIBLE, shelf.findViewById(R.id.empty_layout).getVisibility());

		detail("e45b38950937f655332146b69c24c424").findViewById(R.id.Button_free_read).performClick();
		AppStart.settle(2000);
		GridView grid = (GridView) shelf.findViewById(R.id.bookshelf_grid);
		assertEquals(View.GONE, shelf.findViewById(R.id.empty_layout).getVisibility());
		assertEquals("e45b38950937f655332146b69c24c424", ((Book) grid.getAdapter().getItem(0)).mBookID);
	}

	@Test
	public void downloadGoesOnWhenAnotherBookWasDeletedMeanwhile() throws Exception {
		// What the manager and the shelf raise after deleting a book: running downloads check
		// whether their own book is still on the shelf.
		Constants.MSG_DOWN_STATE_CHANGE = true;
		Button button = (Button) detail(FREE).findViewById(R.id.Button_free_read);
		button.performClick();
		AppStart.settle(2000);
		assertArrayEquals(served(FREE), Files.readAllBytes(new File(Constants.localbookbasepath + FREE + "/book/book.epub").toPath()));
		assertEquals(1, stored(FREE).state);
	}

	@Test
	public void paidBookDownloadsAsATrialAndBoughtBooksInFull() throws Exception {
		Button button = (Button) detail(PAID).findViewById(R.id.Button_free_read);
		// A paid book downloads as a trial: the button switches to open the trial copy and
		// mProbationRate is stored as 1.
		assertEquals("免费试读", button.getText().toString());
		button.performClick();
		AppStart.settle(2000);
		assertEquals("打开试读", button.getText().toString());
		assertEquals(1, stored(PAID).mProbationRate);

		// A bought book from the bought-books list downloads without a trial limit.
		String userId = server.addUser("13800000001", "secret");
		// The bought list reads the user id from VipUserCache, and the purchase is logged with a
		// price of 0.
		new VipUserCache(host).setUserId(userId);
		HashMap<String, String> buy = new HashMap<String, String>();
		buy.put("userId", userId);
		buy.put("bookIds", FREE);
		buy.put("shelfId", "3");
		buy.put("prices", "0");
		HttpManager.postDataToUrl("http://api.example:8080/alliance/front/userBook/addConsuptionLogBatch", buy);
		HasBuyActivity bought = Robolectric.buildActivity(HasBuyActivity.class).setup().get();
		AppStart.settle(1500);
		ListView list = (ListView) bought.findViewById(R.id.listView);
		View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
		Button download = (Button) row.findViewById(R.id.button1);
		assertEquals("下载", download.getText().toString());
		download.performClick();
		AppStart.settle(2000);
		assertTrue(new File(Constants.localbookbasepath + FREE + "/book/book.epub").isFile());
		// Downloaded from the bought list, the same book is stored with mProbationRate 0 and its
		// button changes to read.
		assertEquals(0, stored(FREE).mProbationRate);
		assertEquals("阅读", download.getText().toString());
	}

	@Test
	public void startDownBookReportsOnceTheBookIsUnzipped() throws Exception {
		Book book = new Book();
		book.mBookID = FREE;
		book.mDownurl = "books/" + FREE + ".zip";
		final File epub = new File(Constants.localbookbasepath + FREE + "/book/book.epub");
		final boolean[] there = new boolean[1];
		final CountDownLatch sent = new CountDownLatch(1);
		// Every send and post on a Handler ends in sendMessageAtTime, so this override sees the
		// first message whatever way it is sent. It notes whether the epub already exists,
		// releases the latch and never dispatches the message. That shows the report comes only
		// after unpacking; await fails the test if no message arrives within 20 seconds.
		BookDataManager.startDownBook(book, book, new Handler(Looper.getMainLooper()) {
			@Override
			public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
				there[0] = epub.isFile();
				sent.countDown();
				return true;
			}
		}, null);
		assertTrue(sent.await(20, TimeUnit.SECONDS));
		assertTrue(there[0]);
	}

	@Test
	public void downloadNeedsStorageAndWifiWhenWifiOnlyIsSet() throws Exception {
		Button button = (Button) detail(FREE).findViewById(R.id.Button_free_read);
		// With storage unmounted, a tap only shows the no-sdcard toast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		button.performClick();
		assertEquals("没有可用的sdcard", ShadowToast.getTextOfLatestToast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With storage mounted but wifi-only downloading on, a tap is refused without creating a
		// database record or a book directory.
		new VipUserCache(host).setWifiIsOpen(true);
		button.performClick();
		AppStart.settle(500);
		assertEquals("wifi没有连接，已设置只有在wifi情况下下载。", ShadowToast.getTextOfLatestToast());
		assertNull(BookDataManager.getBookByID(host, FREE));
		assertFalse(new File(Constants.localbookbasepath + FREE).exists());
	}

	@Test
	public void downloadCutHalfwayResumesFromTheShelf() throws Exception {
		BookShelfActivity shelf = Robolectric.buildActivity(BookShelfActivity.class).setup().get();
		AppStart.settle(300);
		// The server stops the next download after 1000 bytes, which leaves a 1000-byte zip, state
		// -2 and no epub.
		server.cutNextDownload(1000);
		Button button = (Button) detail(FREE).findViewById(R.id.Button_free_read);
		button.performClick();
		AppStart.settle(2000);
		File zip = new File(Constants.localbookbasepath + FREE + "/book.zip");
		assertEquals(1000, zip.length());
		assertEquals(-2, stored(FREE).state);
		assertFalse(new File(Constants.localbookbasepath + FREE + "/book/book.epub").exists());

		// The shelf's continue button fetches the rest from byte 1000.
		GridView grid = (GridView) shelf.findViewById(R.id.bookshelf_grid);
		View cell = grid.getAdapter().getView(0, null, grid);
		View action = cell.findViewById(R.id.iv_action_book_item);
		assertEquals(View.VISIBLE, action.getVisibility());
		action.performClick();
		AppStart.settle(2000);
		assertArrayEquals(served(FREE), Files.readAllBytes(new File(Constants.localbookbasepath + FREE + "/book/book.epub").toPath()));
		assertEquals(1, stored(FREE).state);
	}
}
