package com.ixvovel.b02.sgybqks.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Price formatting and the checks of typed e-mail, phone and password.
 */
public class TextRulesTest {

	@Test
	public void pricesGetTwoDecimalsRoundedHalfUp() {
		assertEquals("12.50", ConversionUtil.getNumber("12.5"));
		assertEquals("3.46", ConversionUtil.getNumber("3.455"));
		assertEquals("8.00", ConversionUtil.getNumber(" 8 "));
	}

	@Test
	public void phoneNumbersAreElevenDigitsFrom13To19() {
		assertTrue(EmailUtils.isMobileNO("13800000000"));
		assertTrue(EmailUtils.isMobileNO("19912345678"));
		assertFalse(EmailUtils.isMobileNO("12800000000"));
		assertFalse(EmailUtils.isMobileNO("1380000000"));
		assertFalse(EmailUtils.isMobileNO("138000000001"));
	}

	@Test
	public void emailScriptAndPasswordChecks() {
		assertTrue(EmailUtils.checkEmail("reader.one@mail.example.cn"));
		assertFalse(EmailUtils.checkEmail("13800000000"));
		assertFalse(EmailUtils.checkEmail("a@b"));

		assertTrue(EmailUtils.hasCrossScriptRisk("<b>"));
		assertTrue(EmailUtils.hasCrossScriptRisk("x'or'1"));
		assertTrue(EmailUtils.hasCrossScriptRisk("JavaScript:1"));
		assertFalse(EmailUtils.hasCrossScriptRisk("13800000000"));

		// hasKong is true for an acceptable password: 8 to 16 characters, no spaces.
		assertTrue(EmailUtils.hasKong("abcd1234"));
		assertTrue(EmailUtils.hasKong("abcdefgh12345678"));
		assertFalse(EmailUtils.hasKong("abc1234"));
		assertFalse(EmailUtils.hasKong("abcdefgh123456789"));
		assertFalse(EmailUtils.hasKong("abcd 1234"));
	}
}
