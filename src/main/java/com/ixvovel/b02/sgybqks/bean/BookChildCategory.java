/*
 * Serializable holder for a child category: BookCategory's fields under mChild prefixes, plus
 * mChildDes.
 */
package com.ixvovel.b02.sgybqks.bean;

import java.io.Serializable;

public class BookChildCategory implements Serializable {
	public String mChildCatCode;
	public String mChildCatagoryCode;
	public String mChildCatagoryName;
	public String mChildParentId;
	public String mChildSum;
	public String mChildIcon;
	public String mChildDes;	
}
