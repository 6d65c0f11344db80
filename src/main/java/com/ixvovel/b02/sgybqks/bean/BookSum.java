package com.ixvovel.b02.sgybqks.bean;

import java.util.ArrayList;

/**
 * A page of purchased books with the total count the server reports.
 */
public class BookSum {

	private ArrayList<Book> bookList;
	private String bookSum;

	public ArrayList<Book> getBookList() {
		return bookList;
	}

	public void setBookList(ArrayList<Book> bookList) {
		this.bookList = bookList;
	}

	public String getBookSum() {
		return bookSum;
	}

	public void setBookSum(String bookSum) {
		this.bookSum = bookSum;
	}
}
