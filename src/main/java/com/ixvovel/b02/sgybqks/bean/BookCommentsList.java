/*
 * Groups comments under a level string, together with a comment total and a name, reachable
 * through both public fields and getters and setters.
 */
package com.ixvovel.b02.sgybqks.bean;

import java.util.ArrayList;

public class BookCommentsList {
	public String  level;
    /**
     * The list starts empty, so callers can add to it without a null check. setBookComments stores
     * the caller's list reference itself.
     */
    public ArrayList<BookComments> bookComments = new ArrayList<BookComments>();
	public String commentSum;
	private String name;
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public ArrayList<BookComments> getBookComments() {
		return bookComments;
	}
	public void setBookComments(ArrayList<BookComments> bookComments) {
		this.bookComments = bookComments;
	}
	public String getCommentSum() {
		return commentSum;
	}
	public void setCommentSum(String commentSum) {
		this.commentSum = commentSum;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
