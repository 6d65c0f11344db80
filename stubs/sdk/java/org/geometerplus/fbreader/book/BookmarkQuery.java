// Stand-in for FBReader's bookmark query: the bookmarks of one book, visible or hidden, at most
// limit of them.
package org.geometerplus.fbreader.book;

/**
 * There is no page or next() here, unlike FBReader's query, so only the first limit bookmarks can
 * be reached.
 */
public class BookmarkQuery {

	final Book book;
	final boolean visible;
	final int limit;

	public BookmarkQuery(Book book, boolean visible, int limit) {
		this.book = book;
		this.visible = visible;
		this.limit = limit;
	}
}
