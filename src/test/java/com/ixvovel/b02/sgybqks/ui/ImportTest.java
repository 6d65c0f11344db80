/*
 * Drives the bookshelf's local import through Robolectric. setUp mounts shadow external storage,
 * points Constants.localbookbasepath under it, empties Constants.LOCAL_PATH and opens the app
 * database on a host activity, so each test starts with an empty folder and book list. scan opens
 * the shelf menu, taps the import entry in the latest popup window, then lets pending work and the
 * main looper run. The first test checks that one scan stores the epub and the txt once each, the
 * txt from a subfolder, while the pdf is left out, and that a second scan adds nothing. The second
 * test checks the import-result screen's return path.
 */
package com.ixvovel.b02.sgybqks.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;

import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.bean.Book;
import com.ixvovel.b02.sgybqks.constant.Constants;
import com.ixvovel.b02.sgybqks.data.BookDataManager;
import com.ixvovel.b02.sgybqks.data.DataBase;
import com.wellavo.common.FileUtils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.host.AppStart;

@RunWith(RobolectricTestRunner.class)
public class ImportTest {

	private Activity host;

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Points the book base path at the shadow external storage mounted just above, so the
		// app's file code sees a usable card.
		Constants.localbookbasepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dajia/book/";
		// Removes files left by an earlier test so the counts asserted below start from zero.
		FileUtils.delFolder(Constants.LOCAL_PATH);
		host = Robolectric.buildActivity(Activity.class).create().get();
		// The database must be open before BookDataManager.initBookList is read in the tests.
		DataBase.initDataBase(host);
	}

	/**
	 * AppStart.settle runs on both sides of a three-second main-looper idle, so work started
	 * before the idle and work started by posted tasks can both end before the caller asserts.
	 */
	private void scan(BookShelfActivity shelf) throws Exception {
		shelf.findViewById(R.id.bookshelf_menu).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.book_import_layout).performClick();
		AppStart.settle(500);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		AppStart.settle(500);
	}

	@Test
	public void importAddsNewEpubAndTxtFilesOnce() throws Exception {
		File dir = new File(Constants.LOCAL_PATH, "sub");
		dir.mkdirs();
		// The epub sits directly in LOCAL_PATH while the txt and pdf go into its sub folder, so
		// the import has to look below the top level to find two books.
		Files.copy(new File("stubs/server/data/books/" + "834feba16ee53314277b995adfd0538c" + ".epub").toPath(), new File(Constants.LOCAL_PATH, "春江.epub").toPath());
		Files.write(new File(dir, "随笔.txt").toPath(), "第一段\n第二段\n".getBytes("UTF-8"));
		Files.write(new File(dir, "说明.pdf").toPath(), "%PDF-1.4\n".getBytes("UTF-8"));
		BookShelfActivity shelf = Robolectric.buildActivity(BookShelfActivity.class).setup().get();
		AppStart.settle(300);
		scan(shelf);

		// Keyed by mName, which the lookups below show is the file name without its extension.
		Map<String, Book> byName = new HashMap<String, Book>();
		for (Book b : BookDataManager.initBookList(host)) {
			byName.put(b.mName, b);
		}
		assertEquals(2, byName.size());
		assertEquals(12, byName.get("春江").mBookType);
		assertEquals(13, byName.get("随笔").mBookType);
		assertEquals("true", byName.get("随笔").isLocal);
		assertEquals(new File(dir, "随笔.txt").getPath(), byName.get("随笔").mPath);
		assertEquals(2, ((GridView) shelf.findViewById(R.id.bookshelf_grid)).getAdapter().getCount());

		// Scanning the same files again must add nothing: the toast reports no importable books
		// and the stored list stays at two.
		scan(shelf);
		assertEquals("没有本地书籍可以导入", ShadowToast.getTextOfLatestToast());
		assertEquals(2, BookDataManager.initBookList(host).size());
	}

	@Test
	public void importResultReturnsThePickedBooks() throws Exception {
		ArrayList<Book> found = new ArrayList<Book>();
		for (String name : new String[] { "甲", "乙" }) {
			Book b = new Book();
			b.mBookID = name + "1";
			b.mName = name;
			b.mBookType = 13;
			b.state = 2;
			b.isLocal = "true";
			b.mPath = Constants.LOCAL_PATH + "/" + name + ".txt";
			found.add(b);
		}
		// The two books go in as a list under "importList", the same key the screen writes back
		// into its result intent.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImportResultActivity.class).putExtra("importList", found);
		ImportResultActivity screen = Robolectric.buildActivity(ImportResultActivity.class, intent).setup().get();
		// right_btn is tapped before import_btn, and the result asserted below holds both books,
		// so the pair is picked before the import runs.
		screen.findViewById(R.id.right_btn).performClick();
		screen.findViewById(R.id.import_btn).performClick();
		AppStart.settle(500);

		assertTrue(screen.isFinishing());
		// Result code 200 is the one passed with request code 100 to the shelf's onActivityResult
		// below.
		assertEquals(200, shadowOf(screen).getResultCode());
		Intent result = shadowOf(screen).getResultIntent();
		assertEquals(2, ((ArrayList<?>) result.getSerializableExtra("importList")).size());
		assertEquals(2, BookDataManager.initBookList(host).size());

		BookShelfActivity shelf = Robolectric.buildActivity(BookShelfActivity.class).setup().get();
		// A fresh shelf receives the returned intent, and its toast must report the count taken
		// from importList.
		shadowOf(shelf).callOnActivityResult(100, 200, result);
		assertEquals("已成功导入2本书", ShadowToast.getTextOfLatestToast());
	}
}
