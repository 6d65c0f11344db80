package com.ixvovel.b02.sgybqks.customview;

import android.text.InputType;
import android.text.method.NumberKeyListener;

/**
 * Key listener for password fields: accepts ASCII letters and digits only, and keeps the text hidden.
 */
public class BasePasswordKeyListener extends NumberKeyListener {

	private static final char[] ACCEPTED = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();

	@Override
	protected char[] getAcceptedChars() {
		return ACCEPTED;
	}

	@Override
	public int getInputType() {
		return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
	}
}
