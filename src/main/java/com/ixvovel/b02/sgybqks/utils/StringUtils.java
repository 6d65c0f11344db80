/*
 * Small null-tolerant string helpers for emptiness tests, joining a folder and file name, and
 * joining arrays.
 */
package com.ixvovel.b02.sgybqks.utils;

public class StringUtils {



	/**
	 * 判断某字符串是否为空,空字符串也返回true
	 */
	public static boolean isEmpty(String str) {
		// Null and "" count as empty; a string of spaces does not.
		boolean result = false;
		if ("".equals(str) || str == null) {
			result = true;
		}
		return result;
	}

	/**
	 * 拼接目录和文件名, 中间只留一个 "/"
	 */
	public static String contactForFile(String dir, String name) {
		// ("a/book", "/book.epub") and ("a/book/", "book.epub") both give "a/book/book.epub".
		boolean slashEnd = dir.endsWith("/");
		boolean slashStart = name.startsWith("/");
		if (slashEnd && slashStart) {
			return dir + name.substring(1);
		}
		if (!slashEnd && !slashStart) {
			return dir + "/" + name;
		}
		// Exactly one side carries the slash here, so plain concatenation leaves a single one.
		return dir + name;
	}

	/**
	 * 判断某字符串是否不为空
	 */
	public static boolean isNotEmpty(String str) {
		boolean result = false;
		if (null != str && !"".equals(str)) {
			result = true;
		}
		return result;
	}
	/**
	 * 数组转字符串
	 * 
	 * @param array
	 *            数组
	 * @param delimiter
	 *            分隔符
	 */
	public static String join(String[] array, String delimiter) {
		// A null array gives null, an empty one gives "", and a null delimiter joins with nothing;
		// e.g. {"a","b"} with "-" gives "a-b", and a null element appears as "null".
		if (array == null)
			return null;
		if (array.length == 0)
			return "";
		if (delimiter == null)
			delimiter = "";
		int i = 0;
		StringBuilder sb = new StringBuilder();
		for (String e : array) {
			if (i++ != 0) {
				sb.append(delimiter);
			}
			sb.append(e);
		}
		return sb.toString();
	}
	/**
	 * 数组转字符串,以逗号分隔
	 * 
	 * @param array
	 *            数组
	 */
	public static String join(String[] array) {
		return join(array, ",");
	}
}
