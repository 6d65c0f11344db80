// Stand-in for FBReader's book record: the file the reader opened and its title.
package org.geometerplus.fbreader.book;

/**
 * Only a path and a title; FBReader's Book also carries authors, series and a database id.
 */
public class Book {

	public final String path;
	public final String title;

	public Book(String path, String title) {
		this.path = path;
		this.title = title;
	}
}
