/*
 * Serializable data holder for a book category. equals matches on mCatagoryCode alone and returns
 * false for a null argument.
 */
package com.ixvovel.b02.sgybqks.bean;

import java.io.Serializable;

/**
 * 图书类别
 * 
 */
public class BookCategory implements Serializable {
	public String mCatCode;
	public String mCatagoryCode;
	public String mCatagoryName;
	public String mParentId;
	public String mSum;
	public String mIcon;
	
	public boolean equals(Object o) {
		if(o == null)
			return false;
		else {
			BookCategory b = (BookCategory)o;
			return mCatagoryCode.equals(b.mCatagoryCode);
		}
	}
}
