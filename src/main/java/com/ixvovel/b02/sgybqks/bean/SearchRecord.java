package com.ixvovel.b02.sgybqks.bean;

/**
 * One saved search text.
 */
public class SearchRecord {

	private String record;

	public String getRecord() {
		return record;
	}

	public void setRecord(String record) {
		this.record = record;
	}
}
