// Stand-in for FBReader's bookmark: a paragraph of a book with its text and dates. Bookmarks are
// kept in the app's preferences ("fbreader_bookmarks"), one JSON list per book file. Two bookmarks
// are equal when they mark the same paragraph of the same book; saving replaces an equal one.
package org.geometerplus.fbreader.book;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Bookmark {

	/** getTime: when the bookmark was made; other values give when it was last opened. */
	private static final int CREATION = 0;

	/** Set by the first save or query; delete and onOpen write through it. */
	private static SharedPreferences prefs;

	private final Book book;
	private final int paragraph;
	private final String text;
	private final boolean visible;
	private final long created;
	private long opened;

	public Bookmark(Book book, int paragraph, String text, boolean visible) {
		this(book, paragraph, text, visible, System.currentTimeMillis(), System.currentTimeMillis());
	}

	private Bookmark(Book book, int paragraph, String text, boolean visible, long created, long opened) {
		this.book = book;
		this.paragraph = paragraph;
		this.text = text;
		this.visible = visible;
		this.created = created;
		this.opened = opened;
	}

	public String getOriginalText() {
		return text;
	}

	public int getParagraphIndex() {
		return paragraph;
	}

	/**
	 * Any value but CREATION gives the last opening time here; FBReader keeps modification and
	 * access times apart.
	 */
	public Date getTime(int which) {
		return new Date(which == CREATION ? created : opened);
	}

	/** Records that the bookmark was opened now. */
	public void onOpen() {
		opened = System.currentTimeMillis();
		synchronized (Bookmark.class) {
			List<Bookmark> list = read(book);
			int i = list.indexOf(this);
			if (i >= 0) {
				list.set(i, this);
				write(book, list);
			}
		}
	}

	public void delete() {
		synchronized (Bookmark.class) {
			List<Bookmark> list = read(book);
			if (list.remove(this)) {
				write(book, list);
			}
		}
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Bookmark && ((Bookmark) o).paragraph == paragraph
				&& ((Bookmark) o).book.path.equals(book.path);
	}

	@Override
	public int hashCode() {
		return book.path.hashCode() * 31 + paragraph;
	}

	/**
	 * FBReader keeps bookmarks in its books database; this stub writes them to shared preferences
	 * instead.
	 */
	public static synchronized void save(Context context, Bookmark bookmark) {
		open(context);
		List<Bookmark> list = read(bookmark.book);
		list.remove(bookmark);
		list.add(bookmark);
		write(bookmark.book, list);
	}

	/** Newest first. */
	public static synchronized List<Bookmark> query(Context context, BookmarkQuery query) {
		open(context);
		List<Bookmark> found = new ArrayList<Bookmark>();
		for (Bookmark b : read(query.book)) {
			if (b.visible == query.visible) {
				found.add(b);
			}
		}
		Collections.sort(found, new Comparator<Bookmark>() {
			@Override
			public int compare(Bookmark a, Bookmark b) {
				return Long.compare(b.created, a.created);
			}
		});
		return found.size() > query.limit ? new ArrayList<Bookmark>(found.subList(0, query.limit)) : found;
	}

	private static void open(Context context) {
		if (prefs == null) {
			prefs = context.getApplicationContext().getSharedPreferences("fbreader_bookmarks", Context.MODE_PRIVATE);
		}
	}

	private static List<Bookmark> read(Book book) {
		List<Bookmark> list = new ArrayList<Bookmark>();
		try {
			JSONArray a = new JSONArray(prefs.getString(book.path, "[]"));
			for (int i = 0; i < a.length(); i++) {
				JSONObject o = a.getJSONObject(i);
				list.add(new Bookmark(book, o.getInt("p"), o.getString("t"), o.getBoolean("v"), o.getLong("c"), o.getLong("o")));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return list;
	}

	private static void write(Book book, List<Bookmark> list) {
		JSONArray a = new JSONArray();
		try {
			for (Bookmark b : list) {
				a.put(new JSONObject().put("p", b.paragraph).put("t", b.text).put("v", b.visible)
						.put("c", b.created).put("o", b.opened));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		prefs.edit().putString(book.path, a.toString()).commit();
	}
}
