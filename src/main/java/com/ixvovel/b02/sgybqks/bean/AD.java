/*
 * Plain data holder for an advertisement entry, with a toString for debugging. Equality compares
 * colId alone, so two entries with the same colId are equal whatever their other fields hold, and
 * a null argument gives false.
 */
package com.ixvovel.b02.sgybqks.bean;

public class AD {

	public String id;
	public String colId;
	public String URL;
	public String BOOKID;
	public String TYPE;
	public String seq;
	public String colName;
	public String verId;
	public String adCode;
	
	public boolean equals(Object o) {
		if(o == null)
			return false;
		else {
			AD b = (AD)o;
			return colId.equals(b.colId);
		}
	}
	@Override
	public String toString() {
		return "AD [id=" + id + ", colId=" + colId + ", URL=" + URL
				+ ", BOOKID=" + BOOKID + ", TYPE=" + TYPE + ", seq=" + seq
				+ ", colName=" + colName + ", verId=" + verId + ", adCode=" + adCode
				+ "]";
	}
	
}
