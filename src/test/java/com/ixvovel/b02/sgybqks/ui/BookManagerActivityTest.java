/*
 * Drives the book manager screen end to end: two downloaded books are written to the database and
 * given files on the emulated external storage, the shelf's menu opens the manager, and one book
 * is selected and deleted. The test then checks that the deleted book's folder, its database row
 * and its shelf entry are gone and that the download-state flag was raised. It also checks that
 * the manager returns result code 300 with the remaining books, which the shelf applies to its
 * grid. setUp must run before any book is stored, since it mounts storage, sets the base path and
 * initialises DataBase.
 */
package com.ixvovel.b02.sgybqks.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.bean.Book;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.data.BookDataManager;
import com.ixvovel.b02.sgybqks.data.DataBase;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.host.AppStart;

@RunWith(RobolectricTestRunner.class)
public class BookManagerActivityTest {

	/**
	 * A bare activity used only as the Context for DataBase and BookDataManager calls.
	 */
	private Activity host;

	@Before
	public void setUp() {
		// Storage is marked mounted first, so the directory the base path is built from counts as
		// writable.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Constants.localbookbasepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dajia/book/";
		host = Robolectric.buildActivity(Activity.class).create().get();
		DataBase.initDataBase(host);
	}

	/**
	 * Stores a store book with type 12 and state 1, then gives it a folder holding an empty
	 * book.epub. mPath is never set here; it is read after createNewBook, which has to fill it in.
	 */
	private Book downloaded(String id, String name) throws Exception {
		Book book = new Book();
		book.mBookID = id;
		book.mName = name;
		book.mBookType = 12;
		book.state = 1;
		book.mDownurl = "books/" + id + ".zip";
		BookDataManager.createNewBook(host, book);
		// The folder is made first because createNewFile throws IOException when the parent
		// directory is missing.
		new File(book.mPath).mkdirs();
		new File(book.mPath, "book.epub").createNewFile();
		return book;
	}

	@Test
	public void selectedBooksAreDeletedAndTheShelfUpdates() throws Exception {
		Book gone = downloaded("b1", "甲");
		downloaded("b2", "乙");
		BookShelfActivity shelf = Robolectric.buildActivity(BookShelfActivity.class).setup().get();
		AppStart.settle(500);
		shelf.findViewById(R.id.bookshelf_menu).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.book_manager_layout).performClick();
		// The shelf must start the manager for a result; otherwise getNextStartedActivityForResult
		// returns null and reading .intent throws.
		Intent started = shadowOf(shelf).getNextStartedActivityForResult().intent;
		assertEquals(BookManagerActivity.class.getName(), started.getComponent().getClassName());

		BookManagerActivity manager = Robolectric.buildActivity(BookManagerActivity.class, started).setup().get();
		AppStart.settle(500);
		manager.findViewById(R.id.confirm_btn).performClick();
		// Confirming with nothing selected opens no dialog.
		assertNull(ShadowDialog.getLatestDialog());

		GridView grid = (GridView) manager.findViewById(R.id.gridView1);
		// The test does not fix the adapter's order, so b1's position is looked up: 0 if item 0 is
		// b1, else 1, because there are only two books.
		int position = ((Book) grid.getAdapter().getItem(0)).mBookID.equals("b1") ? 0 : 1;
		grid.getAdapter().getView(position, null, grid).findViewById(R.id.book_icon).performClick();
		AppStart.settle(100);
		manager.findViewById(R.id.confirm_btn).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The static flag is cleared so that the assertTrue below can only pass if this delete set
		// it.
		Constants.MSG_DOWN_STATE_CHANGE = false;
		confirm.findViewById(R.id.dialog_button_del).performClick();

		assertFalse(new File(gone.mPath).exists());
		// getBookProgress still returns a Book, but its id is null once no row matches.
		assertNull(BookDataManager.getBookProgress(host, "b1").mBookID);
		assertEquals("b2", BookDataManager.initBookList(host).get(0).mBookID);
		// a download of a deleted book stops at its next read
		assertTrue(Constants.MSG_DOWN_STATE_CHANGE);

		manager.findViewById(R.id.cancel_btn).performClick();
		assertEquals(300, shadowOf(manager).getResultCode());
		// The manager's result is handed to the shelf by hand with receiveResult, using the
		// manager's own result intent.
		shadowOf(shelf).receiveResult(started, 300, shadowOf(manager).getResultIntent());
		GridView shelfGrid = (GridView) shelf.findViewById(R.id.bookshelf_grid);
		assertEquals(1, shelfGrid.getAdapter().getCount());
		assertEquals("b2", ((Book) shelfGrid.getAdapter().getItem(0)).mBookID);
		assertEquals(1, ((ArrayList<?>) shadowOf(manager).getResultIntent().getSerializableExtra("books")).size());
	}
}
