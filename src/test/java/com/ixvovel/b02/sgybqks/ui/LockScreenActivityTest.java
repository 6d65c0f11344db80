/*
 * Checks that a lock time picked on LockScreenActivity is saved in VipUserCache, shown again as
 * the checked radio button on the next launch, and handed to the reader as FBReader.locktime when
 * ReadUtil.read opens a txt book.
 */
package com.ixvovel.b02.sgybqks.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.RadioButton;

import com.ixvovel.b02.sgybqks.R;
import com.ixvovel.b02.sgybqks.bean.Book;
import com.ixvovel.b02.sgybqks.data.VipUserCache;
import com.ixvovel.b02.sgybqks.utils.ReadUtil;

import java.io.File;
import java.nio.file.Files;

import org.geometerplus.android.fbreader.FBReader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LockScreenActivityTest {

	@Test
	public void chosenLockTimeIsStoredAndHandedToTheReader() throws Exception {
		LockScreenActivity screen = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
		// RadioButton6 starts checked when no lock time is stored; clicking RadioButton3 stores
		// four minutes in milliseconds, 4 * 60 * 1000 = 240000.
		assertTrue(((RadioButton) screen.findViewById(R.id.RadioButton6)).isChecked());
		((RadioButton) screen.findViewById(R.id.RadioButton3)).performClick();
		assertEquals(4 * 60 * 1000, new VipUserCache(screen).getLockTime());

		screen = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
		assertTrue(((RadioButton) screen.findViewById(R.id.RadioButton3)).isChecked());

		// A real file is written because the reader receives its path as FBReader.bookPath,
		// compared at the end.
		File txt = new File(Environment.getExternalStorageDirectory(), "随笔.txt");
		Files.write(txt.toPath(), "第一段\n".getBytes("UTF-8"));
		Book book = new Book();
		book.mBookID = "t1";
		book.mBookType = 13;
		book.mPath = txt.getPath();
		ReadUtil.read(screen, book, true);
		assertEquals(4 * 60 * 1000, FBReader.locktime);
		assertEquals(txt.getPath(), FBReader.bookPath);
	}
}
