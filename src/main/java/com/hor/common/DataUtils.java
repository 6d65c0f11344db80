package com.hor.common;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;

/**
 * Database calls of BookDataManager; they go to the one database of com.wellavo.common.DataUtils.
 */
public class DataUtils {

	public static void execSQL(Activity activity, String sql, Object[] args) {
		com.wellavo.common.DataUtils.execSQL(activity, sql, args);
	}

	public static Cursor rawQuery(Activity activity, String sql, String... args) {
		return com.wellavo.common.DataUtils.rawQuery(activity, sql, args);
	}

	public static int update(Activity activity, String table, ContentValues values, String where, String[] whereArgs) {
		return com.wellavo.common.DataUtils.update(activity, table, values, where, whereArgs);
	}
}
