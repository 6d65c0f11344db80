package com.wellavo.common;

/**
 * String helpers; the work is done by the app's own StringUtils.
 */
public class StringUtils {

	/**
	 * 字符串为null或""时返回true
	 */
	public static boolean isEmpty(String str) {
		return com.ixvovel.b02.sgybqks.utils.StringUtils.isEmpty(str);
	}

	/**
	 * 拼接目录和文件名, 中间只留一个 "/"
	 */
	public static String contactForFile(String dir, String name) {
		return com.ixvovel.b02.sgybqks.utils.StringUtils.contactForFile(dir, name);
	}
}
