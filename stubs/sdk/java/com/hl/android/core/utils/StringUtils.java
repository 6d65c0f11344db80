// Stand-in for HLReader's string helper; the app's own StringUtils does the work.
package com.hl.android.core.utils;

public class StringUtils {

	public static boolean isEmpty(String str) {
		return com.ixvovel.b02.sgybqks.utils.StringUtils.isEmpty(str);
	}
}
