/*
 * Shows that the DataUtils classes in com.wellavo.common and com.hor.common reach one shared
 * database. A table is created and checked through the first from a created activity. It is then
 * written and read through the second, using plain new Activity() objects never attached to a
 * context.
 */
package com.wellavo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DataUtilsTest {

	@Test
	public void bothDataUtilsShareOneDatabaseThatAnUnstartedActivityReaches() {
		Activity started = Robolectric.buildActivity(Activity.class).create().get();
		DataUtils.execSQL(started, "create table t_core(bookid TEXT, state INTEGER)");
		// checkTableExists must see the table just created through the same class.
		assertTrue(DataUtils.checkTableExists(started, "t_core"));

		// WifiActivity hands BookDataManager a "new WifiActivity()", which has no context.
		com.hor.common.DataUtils.execSQL(new Activity(), "insert into t_core values(?, ?)", new Object[] { "7", 2 });
		Cursor c = com.hor.common.DataUtils.rawQuery(new Activity(), "select state from t_core where bookid=?", "7");
		// The cursor is closed in finally so a failing assertion still releases it.
		try {
			assertTrue(c.moveToFirst());
			assertEquals(2, c.getInt(0));
		} finally {
			c.close();
		}
	}
}
