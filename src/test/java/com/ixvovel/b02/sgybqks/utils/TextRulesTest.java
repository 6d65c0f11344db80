/*
 * Pins down the text helpers with worked examples: ConversionUtil price formatting, EmailUtils
 * checks on phone numbers, e-mail addresses, script-like input and passwords, TextHelper's joining
 * of map entries, and PromptUtil's dialogs. The dialogs' view ids are looked up by resource name.
 */
package com.ixvovel.b02.sgybqks.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Price formatting, the checks of typed e-mail, phone and password, query strings and the prompt
 * dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class TextRulesTest {

	@Test
	public void pricesGetTwoDecimalsRoundedHalfUp() {
		assertEquals("12.50", ConversionUtil.getNumber("12.5"));
		// 3.455 rounds half-up to 3.46, and " 8 " shows the input is trimmed before it is parsed.
		assertEquals("3.46", ConversionUtil.getNumber("3.455"));
		assertEquals("8.00", ConversionUtil.getNumber(" 8 "));
	}

	@Test
	public void phoneNumbersAreElevenDigitsFrom13To19() {
		// Numbers starting 13 and 19 pass and one starting 12 fails; 10 and 12 digits fail on
		// length.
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
		// "a@b" is rejected because its domain has no dot-separated part.
		assertFalse(EmailUtils.checkEmail("a@b"));

		// Angle brackets, quotes and a mixed-case "JavaScript:" prefix are each flagged, while
		// digits alone are not.
		assertTrue(EmailUtils.hasCrossScriptRisk("<b>"));
		assertTrue(EmailUtils.hasCrossScriptRisk("x'or'1"));
		assertTrue(EmailUtils.hasCrossScriptRisk("JavaScript:1"));
		assertFalse(EmailUtils.hasCrossScriptRisk("13800000000"));

		// isValidPassword is true for an acceptable password: 8 to 16 characters, no spaces.
		assertTrue(EmailUtils.isValidPassword("abcd1234"));
		// Exact edges: 16 characters pass, while 7 and 17 fail.
		assertTrue(EmailUtils.isValidPassword("abcdefgh12345678"));
		assertFalse(EmailUtils.isValidPassword("abc1234"));
		assertFalse(EmailUtils.isValidPassword("abcdefgh123456789"));
		assertFalse(EmailUtils.isValidPassword("abcd 1234"));
	}

	@Test
	public void queryStringsSplitPairsAndTextStaysWhole() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("officeId", "42");
		// The entry with an empty key is dropped from both outputs.
		params.put("", "x");
		params.put("key", "三体");
		params.put("page", "1");
		// The default separators are "=" and "&". Order follows LinkedHashMap insertion, and
		// values are not percent-encoded.
		assertEquals("officeId=42&key=三体&page=1", TextHelper.splitParamByMap(params));
		assertEquals("officeId:42;key:三体;page:1", TextHelper.splitParamByMap(params, ":", ";"));
		assertEquals("三体", TextHelper.toUTF8("三体"));
	}

	private static String text(Dialog d, String id) {
		// A name with no matching id makes findViewById return null, so getText throws.
		return ((TextView) d.findViewById(PromptUtil.findId(d.getContext(), id))).getText().toString();
	}

	@Test
	public void promptsShowTheirTextAndTellWhichButtonWasPressed() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		Dialog d = PromptUtil.singleButtonDialog(a, "提示", "已加入书架", null);
		assertEquals("提示", text(d, "dialog_tv_title"));
		assertEquals("已加入书架", text(d, "dialog_tv_content"));
		d = PromptUtil.singleButtonForLoginDialog(a, "登录", "请先登录", null);
		assertEquals("登录", text(d, "dialog_tv_title"));
		assertEquals("请先登录", text(d, "dialog_tv_content"));

		// The list records the listener's argument in call order, so cancel must report false and
		// ok must report true.
		final List<Boolean> pressed = new ArrayList<Boolean>();
		PromptUtil.customDialog(a, "删除", "删除这本书?", "删除", "取消", pressed::add)
				.findViewById(PromptUtil.findId(a, "dialog_button_cancel")).performClick();
		PromptUtil.customDialog(a, "删除", "删除这本书?", "删除", "取消", pressed::add)
				.findViewById(PromptUtil.findId(a, "dialog_button_ok")).performClick();
		assertEquals(Arrays.asList(false, true), pressed);
	}
}
