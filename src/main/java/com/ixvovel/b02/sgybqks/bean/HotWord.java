/*
 * Data holder wrapping a single hot-word string.
 */
package com.ixvovel.b02.sgybqks.bean;

public class HotWord {
	public String mWord; 
}
