package com.ixvovel.b02.sgybqks.utils;

import java.util.regex.Pattern;

/**
 * Checks of what the user types as e-mail, phone number or password.
 */
public class EmailUtils {

	/**
	 * \w also admits "_", and at least one dot must follow "@". Null text throws.
	 */
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	/**
	 * "13800000000" matches. "12800000000" and 10- or 12-digit numbers do not.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/**
	 * find() looks anywhere and ignores case, so "JavaScript" also counts.
	 */
	private static final Pattern SCRIPT_RISK = Pattern.compile("[<>\"']|script", Pattern.CASE_INSENSITIVE);
	/**
	 * \S rejects tabs and newlines as well as spaces.
	 */
	private static final Pattern PASSWORD = Pattern.compile("^\\S{8,16}$");

	public static boolean checkEmail(String text) {
		return EMAIL.matcher(text).matches();
	}

	/**
	 * A mainland mobile number: 11 digits starting with 13 to 19.
	 */
	public static boolean isMobileNO(String text) {
		return MOBILE.matcher(text).matches();
	}

	/**
	 * True when the text holds <, >, quotes or "script".
	 */
	public static boolean hasCrossScriptRisk(String text) {
		return SCRIPT_RISK.matcher(text).find();
	}

	/**
	 * True when the password is acceptable: 8 to 16 characters, no spaces.
	 */
	public static boolean isValidPassword(String password) {
		return PASSWORD.matcher(password).matches();
	}
}
