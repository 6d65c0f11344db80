package com.wellavo.common;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The app's one SQLite database, opened from the application context on first use and kept in
 * wellavoDb. The activity passed in only leads to the application.
 */
public class DataUtils {

	private static final String DB_NAME = "wellavo.db";

	public static SQLiteDatabase wellavoDb;
	private static Application dbApp;

	/**
	 * An activity made with new (not started) has no application and uses the database already
	 * open; a new application (a new process) opens its own.
	 */
	private static synchronized SQLiteDatabase db(Activity activity) {
		Application app = activity.getApplication();
		if (app != null && (wellavoDb == null || !wellavoDb.isOpen() || app != dbApp)) {
			wellavoDb = app.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
			dbApp = app;
		}
		return wellavoDb;
	}

	public static boolean checkTableExists(Activity activity, String table) {
		Cursor c = db(activity).rawQuery("select count(*) from sqlite_master where type='table' and name=?",
				new String[] { table });
		try {
			return c.moveToFirst() && c.getInt(0) > 0;
		} finally {
			c.close();
		}
	}

	public static void execSQL(Activity activity, String sql) {
		db(activity).execSQL(sql);
	}

	public static void execSQL(Activity activity, String sql, Object[] args) {
		db(activity).execSQL(sql, args);
	}

	public static long insertTableValue(Activity activity, String table, String nullColumnHack, ContentValues values) {
		return db(activity).insert(table, nullColumnHack, values);
	}

	/**
	 * args may be null when the sql has no "?".
	 */
	public static Cursor rawQuery(Activity activity, String sql, String[] args) {
		return db(activity).rawQuery(sql, args);
	}

	public static int update(Activity activity, String table, ContentValues values, String where, String[] whereArgs) {
		return db(activity).update(table, values, where, whereArgs);
	}
}
