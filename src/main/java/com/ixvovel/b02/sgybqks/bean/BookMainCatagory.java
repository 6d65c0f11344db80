/*
 * Serializable pairing of one main BookCategory with lists of child categories keyed by string.
 */
package com.ixvovel.b02.sgybqks.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class BookMainCatagory implements Serializable {  

	/**
	 * The map starts empty so that lookups work before setMap is called. setMap stores the
	 * caller's map object itself.
	 */
	public HashMap<String,ArrayList<BookChildCategory>> map = new HashMap<String,ArrayList<BookChildCategory>>(); 
	
	public HashMap<String,ArrayList<BookChildCategory>> getMap() {
		return map;
	}
	public void setMap(HashMap<String,ArrayList<BookChildCategory>> map) {
		this.map = map;
	}
	public BookCategory getmCatagory() {
		return mCatagory;
	}
	public void setmCatagory(BookCategory mCatagory) {
		this.mCatagory = mCatagory;
	}
	public BookCategory mCatagory;
}
