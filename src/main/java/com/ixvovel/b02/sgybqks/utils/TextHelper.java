/*
 * Builds query-like strings from maps and strips text of characters outside the XML-allowed
 * ranges, which removes emoji. filterEmoji checks each UTF-16 unit with isEmojiCharacter and
 * records any removal in the static hasEmoji flag; removeSpecialSign is a null-tolerant way into
 * it.
 */
package com.ixvovel.b02.sgybqks.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class TextHelper {

	/**
	 * Set to true by filterEmoji when it drops a character; nothing in this class sets it back.
	 */
	public static boolean hasEmoji = false;

	public static String splitParamByMap(HashMap<String, String> params) {
		return splitParamByMap(params, "=", "&");
	}

	/**
	 * A null divider or split joins with nothing. Empty keys are skipped without counting, so the
	 * separator never leads. Order follows HashMap iteration, so {a=1, b=2} may give "a=1&b=2" or
	 * "b=2&a=1", and a null value prints as "null".
	 */
	public static String splitParamByMap(HashMap<String, String> params, String divider, String split) {
		if (params == null) {
			return "";
		}
		if (TextUtils.isEmpty(divider)) {
			divider = "";
		}
		if (TextUtils.isEmpty(split)) {
			split = "";
		}
		String result = "";
		int index = 0;
		int length = params.size();
		for (String k : params.keySet()) {
			if (TextUtils.isEmpty(k)) {

				continue;
			}
			index++;
			String item = "";
			String v = params.get(k);
			if (index == 1) {
				item = k + divider + v;
			} else {
				item = split + k + divider + v;
			}

			result += item;
		}
		return result;
	}

	/**
	 * 汉字转换UTF-8编码
	 * 
	 * @param unicodeStr
	 */
	public static String toUTF8(String unicodeStr) {

		String result = "";

		try {
			// Encodes the text as UTF-8 bytes and decodes them as UTF-8, so the text comes back
			// whole. If UTF-8 is not supported, the input is returned unchanged. A null input throws.
			result = new String(unicodeStr.getBytes("UTF-8"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			result = unicodeStr;
		}
		return result;
	}

	/**
	 * 判断字符是否属于中文汉字或中文标点所在的Unicode区块
	 */
	public static boolean isChinese(char c) {
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
		return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| ub == Character.UnicodeBlock.GENERAL_PUNCTUATION
				|| ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
	}

	public static String removeSpecialSign(CharSequence source, int start, int end) {
		String s;
		if (source == null) {
			s = "";
		} else {
			s = source.toString();
		}
		return filterEmoji(s);
	}

	public static String filterEmoji(String source) {
		if (!TextUtils.isEmpty(source)) {
			StringBuilder buf = null;
			int len = source.length();
			for (int i = 0; i < len; i++) {
				// Works per UTF-16 unit: both surrogate halves of an emoji fall outside the
				// allowed ranges and are dropped, e.g. "a😀" gives "a".
				char codePoint = source.charAt(i);
				if (isEmojiCharacter(codePoint)) {
					if (!hasEmoji) {
						hasEmoji = true;
					}
				} else {
					if (buf == null) {
						buf = new StringBuilder(source.length());
					}
					buf.append(codePoint);
				}
			}
			// A null buffer means every unit was dropped; a full-length buffer means none was, so
			// the original string is returned without copying.
			if (buf == null) {
				return "";
			} else {
				if (buf.length() == len) {// 这里的意义在于尽可能少的toString，因为会重新生成字符串
					buf = null;
					return source;
				} else {
					return buf.toString();
				}
			}
		} else {
			return "";
		}
	}

	private static boolean isEmojiCharacter(char codePoint) {
		// Allowed units are 0x0, tab, LF, CR, 0x20–0xD7FF and 0xE000–0xFFFD; anything else,
		// including surrogates and other control characters, counts as emoji.
		return !((codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD) || ((codePoint >= 0x20)
				&& (codePoint <= 0xD7FF)) || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000)
				&& (codePoint <= 0x10FFFF)));
	}
}
