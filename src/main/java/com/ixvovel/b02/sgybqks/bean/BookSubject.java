/*
 * Data holder for a subject column's id, name and icon path.
 */
package com.ixvovel.b02.sgybqks.bean;

public class BookSubject {

	public String mColid;
	public String mColname;
	public String mIcon;
	
}
