/*
 * Exercises ReadUtil.read and the readers it launches, against a StoreServer and fake external
 * storage that is mounted. downloaded() writes a shelf row and copies the stub file where a
 * finished download would leave it. open() turns the recorded start intent into a running
 * FBReader. withText and texts find and collect only what is on screen. The tests cover paging,
 * contents, bookmarks and their swipe-delete menu, progress written on pause and shown on the
 * shelf, the trial limit dialog, the pdf and meb readers, and the error dialog for a missing file.
 */
package com.ixvovel.b02.sgybqks.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.bean.Book;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.data.BookDataManager;
import com.ixvovel.b02.sgybqks.data.DataBase;
import com.ixvovel.b02.sgybqks.interbook.InterBookActivity;
import com.ixvovel.b02.sgybqks.pdf.PdfActivity;
import com.ixvovel.b02.sgybqks.ui.BookShelfActivity;
import com.ixvovel.b02.sgybqks.ui.LoginActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.android.fbreader.view.swipe.SwipeMenuListView;
import org.geometerplus.fbreader.book.Bookmark;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.host.AppStart;
import stubs.server.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class ReadTest {

	private static final String EPUB = "834feba16ee53314277b995adfd0538c";
	private static final String PDF = "8f14e3698d5ba01d9e94ff2b3f684b2a";
	private StoreServer server;
	private Activity host;

	@Before
	public void setUp() throws Exception {
		server = StoreServer.start().useAsProxy();
		// Storage is mounted and the base path set inside it before any book is created, so the
		// book folders made below land on the shadowed storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Constants.localbookbasepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dajia/book/";
		// Only create() is run. The host never resumes, but it still serves as a context that
		// starts activities.
		host = Robolectric.buildActivity(Activity.class).create().get();
		DataBase.initDataBase(host);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** A book as a finished download leaves it: book/book.epub or book/book.pdf under its folder. */
	private Book downloaded(String id, int type, int probationRate) throws Exception {
		// Type 11 is pdf; any other type is treated as epub.
		String ext = type == 11 ? "pdf" : "epub";
		Book book = new Book();
		book.mBookID = id;
		book.mName = "书" + id.substring(0, 4);
		book.mBookType = type;
		book.state = 1;
		book.mProbationRate = probationRate;
		book.mDownurl = "books/" + id + ".zip";
		// createNewBook fills mPath, which the two lines below depend on.
		BookDataManager.createNewBook(host, book);
		// Files.copy creates no parent folders and fails if the target exists, so the folder is
		// made first and each book is copied once per test.
		new File(book.mPath).mkdirs();
		Files.copy(new File("stubs/server/data/books/" + id + "." + ext).toPath(), new File(book.mPath, "book." + ext).toPath());
		return book;
	}

	/**
	 * Matches exact text on shown views only, so copies of a label inside hidden panels are
	 * skipped. Callers click the result directly, so a label that is not found fails with a
	 * NullPointerException.
	 */
	private static View withText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String texts(Activity activity) {
		StringBuilder out = new StringBuilder();
		AppStart.collectTexts(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static FBReader open(Activity from, Book book) {
		ReadUtil.read(from, book, true);
		Intent started = shadowOf(from).getNextStartedActivity();
		// Asserts the target is FBReader before building it, so a wrong reader fails here with a
		// clear message.
		assertEquals(FBReader.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(FBReader.class, started).setup().get();
	}

	@Test
	public void epubReadsWithContentsBookmarksAndProgressOnTheShelf() throws Exception {
		Book book = downloaded(EPUB, 12, 0);
		BookShelfActivity shelf = Robolectric.buildActivity(BookShelfActivity.class).setup().get();
		AppStart.settle(300);
		ActivityController<FBReader> controller;
		ReadUtil.read(shelf, book, true);
		Intent started = shadowOf(shelf).getNextStartedActivity();
		// ReadUtil.read sets the static FBReader.bookPath before the activity starts, pointing at
		// the copied book.epub.
		assertEquals(book.mPath + "/book.epub", FBReader.bookPath);
		controller = Robolectric.buildActivity(FBReader.class, started).setup();
		FBReader reader = controller.get();
		AppStart.settle(300);
		String first = texts(reader);
		// The first page shows the first chapter's title, and one page turn must take it off
		// screen.
		assertTrue(first, first.contains("江上明月"));
		withText(reader.getWindow().getDecorView(), "下一页").performClick();
		assertFalse(texts(reader).contains("江上明月"));

		// contents: the epub's chapters; a chapter opens where it starts
		withText(reader.getWindow().getDecorView(), "目录").performClick();
		AppStart.settle(300);
		withText(reader.getWindow().getDecorView(), "第三章 夜半钟声").performClick();
		AppStart.settle(100);
		assertTrue(texts(reader).contains("夜半钟声"));

		// bookmarks: opening the tab saves the page shown; a row opens it, the swipe menu deletes it
		withText(reader.getWindow().getDecorView(), "目录").performClick();
		AppStart.settle(300);
		View root = reader.getWindow().getDecorView();
		((RadioButton) root.findViewById(org.geometerplus.zlibrary.ui.android.R.id.bookMarkView)).setChecked(true);
		AppStart.settle(500);
		SwipeMenuListView marks = (SwipeMenuListView) root.findViewById(org.geometerplus.zlibrary.ui.android.R.id.bookmarkListView);
		assertEquals(1, marks.getAdapter().getCount());
		int width = marks.getWidth();
		int y = marks.getChildAt(0).getTop() + 5;
		long t = SystemClock.uptimeMillis();
		// The drag moves left by 50 and then 290 pixels from its start near the right edge, far
		// enough to open the row's swipe menu.
		marks.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, width - 10, y, 0));
		marks.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, width - 60, y, 0));
		marks.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, width - 300, y, 0));
		marks.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, width - 300, y, 0));
		// Lets the menu-open animation finish before the tap that follows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		marks.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, width - 10, y, 0));
		// The up event comes 10 ms after the down event at the same point, so it reads as a tap on
		// the rightmost menu item.
		marks.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, width - 10, y, 0));
		AppStart.settle(300);
		assertEquals(0, marks.getAdapter().getCount());

		// leaving writes the progress, and the shelf shows it
		controller.pause();
		AppStart.settle(300);
		String progress = BookDataManager.getBookProgress(host, EPUB).bookProgress;
		// Progress is stored as a percentage string ending in "%".
		assertTrue(progress, progress.endsWith("%"));
		GridView grid = (GridView) shelf.findViewById(R.id.bookshelf_grid);
		// This book is the only one on the shelf, so cell 0 shows it, with the progress after a
		// fixed prefix.
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals("已阅读" + progress, ((TextView) cell.findViewById(R.id.center_book_progress)).getText().toString());
		// The recently-read list puts the book just read first.
		assertEquals(EPUB, BookDataManager.getTimeBookList(host).get(0).mBookID);
	}

	private static void tap(Activity activity, String text) throws Exception {
		withText(activity.getWindow().getDecorView(), text).performClick();
		AppStart.settle(300);
	}

	/** Picks a chapter of the contents as a touch on its row does. */
	private static void chapter(Activity reader, String title) throws Exception {
		View row = withText(reader.getWindow().getDecorView(), title);
		ListView list = (ListView) row.getParent();
		list.performItemClick(row, list.getPositionForView(row), 0);
		AppStart.settle(300);
	}

	private static ListView bookmarks(Activity reader) {
		return (ListView) reader.getWindow().getDecorView().findViewById(org.geometerplus.zlibrary.ui.android.R.id.bookmarkListView);
	}

	@Test
	public void reopeningTheBookmarksAtAMarkedPageMakesNoNewMark() throws Exception {
		// Trace: opening contents at the start marks chapter one, and opening it at chapter three
		// marks chapter three. Opening it again back at chapter one finds that page already
		// marked, so the count is 2, not 3.
		FBReader reader = open(host, downloaded(EPUB, 12, 0));
		tap(reader, "目录");
		chapter(reader, "第三章 夜半钟声");
		tap(reader, "目录");
		chapter(reader, "第一章 江上明月");
		tap(reader, "目录");
		ListView marks = bookmarks(reader);
		assertEquals(2, marks.getAdapter().getCount());
		// newest first: the mark of chapter three was made last
		assertTrue(((Bookmark) marks.getAdapter().getItem(0)).getParagraphIndex() > 0);
	}

	@Test
	public void aRestoredContentsPanelRefreshesTheBookmarksItShows() throws Exception {
		ReadUtil.read(host, downloaded(EPUB, 12, 0), true);
		ActivityController<FBReader> controller = Robolectric.buildActivity(FBReader.class, shadowOf(host).getNextStartedActivity()).setup();
		tap(controller.get(), "目录");
		// turned sideways with the panel open, then a page on, and back after a pause
		controller.recreate();
		AppStart.settle(300);
		tap(controller.get(), "下一页");
		controller.pause().resume();
		AppStart.settle(500);
		// The count is read from the recreated activity's list, so it only reaches 2 if the
		// restored panel refreshes after resume.
		assertEquals(2, bookmarks(controller.get()).getAdapter().getCount());
	}

	@Test
	public void trialStopsAtItsLimitAndOffersThePurchase() throws Exception {
		FBReader reader = open(host, downloaded(EPUB, 12, 1));
		// Five page turns are enough to reach the end of the one-chapter trial in the stub book.
		for (int i = 0; i < 5; i++) {
			withText(reader.getWindow().getDecorView(), "下一页").performClick();
		}
		AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(tip.isShowing());
		assertEquals("试读已达1章上限，请购买后继续阅读", shadowOf(tip).getMessage().toString());
		assertFalse(texts(reader).contains("渡口人家"));
		tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppStart.settle(100);
		// No user id is stored in this test, so the positive button opens LoginActivity.
		assertEquals(LoginActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pdfAndMebOpenInTheirReadersAndAMissingFileIsReported() throws Exception {
		Book pdf = downloaded(PDF, 11, 0);
		ReadUtil.read(host, pdf, true);
		AppStart.settle(300);
		assertEquals(PdfActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		assertEquals(pdf.mPath + "/book.pdf", PdfActivity.bookPath);

		Book meb = new Book();
		meb.mBookID = "meb1";
		// Type 10 opens InterBookActivity. Only the folder under the base path is made for it; no
		// book file is created.
		meb.mBookType = 10;
		meb.mPath = Constants.localbookbasepath + "meb1/book";
		new File(meb.mPath).mkdirs();
		ReadUtil.read(host, meb, true);
		Intent hl = shadowOf(host).getNextStartedActivity();
		assertEquals(InterBookActivity.class.getName(), hl.getComponent().getClassName());

		Book gone = downloaded(EPUB, 12, 0);
		// Deleting the file leaves both the row and the folder. read then starts no activity and
		// shows an alert naming the book.
		new File(gone.mPath, "book.epub").delete();
		ReadUtil.read(host, gone, true);
		assertNull(shadowOf(host).getNextStartedActivity());
		assertEquals("打开" + gone.mName + "出错，请删除后重新下载", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
