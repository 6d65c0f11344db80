/*
 * Creates and reads the app's SQLite tables through DataUtils: a book table and a one-column table
 * of search strings. initDataBase creates either table only when it is missing, then raises the
 * schema version to 1 when DataUtils.wellavoDb is set and still below 1. The search-record methods
 * insert, delete and list rows of the record column. Every method drops its exceptions, so a
 * failed write changes nothing and a failed read returns an empty or partial list.
 */
package com.ixvovel.b02.sgybqks.data;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixvovel.b02.sgybqks.bean.SearchRecord;
import com.wellavo.common.DataUtils;

import java.util.ArrayList;
import java.util.Collections;

public class DataBase {
	public static final String NReader_Search_Record = "table_book_search_record";
	public static final String NReader_Book_Name = "table_book";
	/**
	 * Matches on the whole text, so every duplicate row of the same search is removed at once.
	 */
	private static final String Delete_Record_SQL = "delete  from "
			+ NReader_Search_Record + " where record = ?";
	private static final String Selected_Record_SQL = "select * from "
			+ NReader_Search_Record;
	private static final String NReader_Tab_Create_SQL = "create table "
			+ NReader_Book_Name
			+ "(bookorder INTEGER,"
			+ "bookid TEXT,"
			+ "iconPath TEXT,"
			+ "bookPath Text,"
			+ "state INTEGER,"
			+ "iconUrl TEXT,"
			+ "downUrl TEXT,"
			+ "bookdesc TEXT,"
			+ "bookname TEXT,"
			+ "booktype TEXT,"
			+ "book_progress TEXT,"
			+ "probationrate INTEGER,"
			+ "last_read_time TEXT,"
			+ "is_local TEXT,"
			+ "book_author TEXT,"
			+ "download_progress INTEGER"
			+ ")";
	private static final String NReader_Tab_Search_Record_Create_SQL = "create table "
			+ NReader_Search_Record + "(record TEXT)";

	/**
	 * 初始化数据库
	 */
	public static void initDataBase(Activity activity) {
		// Table creation is attempted before the version check, so the version is set only after
		// both tables have had a chance to be created.
		detectAndCreateBookTable(activity);
		SQLiteDatabase db = DataUtils.wellavoDb;
		if (db != null && db.getVersion() < 1) {
			db.setVersion(1);
		}
	}

	/**
	 * 检测或创建数据库 table
	 */
	public synchronized static void detectAndCreateBookTable(Activity activity) {
		boolean result = DataUtils.checkTableExists(activity, NReader_Book_Name);
		// If creation throws, the error is dropped and the table stays missing until a later call
		// checks again.
		if (!result) {
			try {
				DataUtils.execSQL(activity, NReader_Tab_Create_SQL);
			} catch (Exception e) {
			}
		}
		boolean result_record = DataUtils.checkTableExists(activity, NReader_Search_Record);
		if (!result_record) {
			try {
				DataUtils.execSQL(activity, NReader_Tab_Search_Record_Create_SQL);
			} catch (Exception e) {
			}
		}

	}

	/**
	 * 插入查询记录
	 */
	public static void insertSearchRecord(Activity activity, String text) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("record", text);
			// There is no duplicate check, so inserting the same text twice stores two rows.
			DataUtils.insertTableValue(activity, NReader_Search_Record, null, cv);
		} catch (Exception e) {
		}
	}

	/**
	 * 删除查询记录
	 */
	public static void deleteSearchRecord(Activity activity, String text) {
		try {
			DataUtils.execSQL(activity, Delete_Record_SQL, new String[] { text });
		} catch (Exception e) {
		}
	}

	/**
	 * 获取查询记录
	 */
	public static ArrayList<SearchRecord> getSearchRecord(Activity activity) {
		ArrayList<SearchRecord> list = new ArrayList<SearchRecord>();
		Cursor cursor = null;
		try {
			cursor = DataUtils.rawQuery(activity, Selected_Record_SQL, null);
			for (; cursor.moveToNext();) {
				SearchRecord searchRecord = new SearchRecord();
				String record = cursor.getString(cursor.getColumnIndex("record"));
				searchRecord.setRecord(record);
				list.add(searchRecord);
			}
			// The query has no ORDER BY; if rows come back in insertion order, reversing puts the
			// newest search first.
			Collections.reverse(list);
		} catch (Exception e) {
		} finally {
			// cursor is still null when rawQuery threw before returning.
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
}
