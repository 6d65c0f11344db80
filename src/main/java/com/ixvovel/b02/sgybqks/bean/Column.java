/*
 * Data holder for a column's numeric ids and its name.
 */
package com.ixvovel.b02.sgybqks.bean;

public class Column {

	public int mId;
	public int mOfficeId;
	public int mColID;
	public String mColName;
}
