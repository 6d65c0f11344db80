/*
 * Feeds small XML replies to XMLPullUtil as a UTF-8 byte stream or a plain string. getStatus must
 * return the STATUS text trimmed, with or without a prolog and wrapper, and null when no STATUS
 * element exists. getUser returns null for a reply with only a status, and otherwise fills User
 * from the named elements. An empty element gives an empty string.
 */
package com.ixvovel.b02.sgybqks.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixvovel.b02.sgybqks.bean.User;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class XMLPullUtilTest {

	private static ByteArrayInputStream xml(String s) {
		return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void statusIsReadAndAStatusOnlyReplyHasNoUser() {
		assertEquals("5", XMLPullUtil.getStatus(xml("<STATUS>5</STATUS>")));
		assertEquals("4", XMLPullUtil.getStatus("<?xml version=\"1.0\"?><RESULT><STATUS> 4 </STATUS></RESULT>"));
		// A bare "1" has no STATUS element, so the result is null.
		assertNull(XMLPullUtil.getStatus("1"));
		assertNull(XMLPullUtil.getUser(xml("<STATUS>3</STATUS>")));
	}

	@Test
	public void userFieldsAreRead() {
		User user = XMLPullUtil.getUser(xml("<USER><USERID>u7</USERID><USERNAME>13800000000</USERNAME><EMAIL/>"
				+ "<USERNICKNAME>读者</USERNICKNAME><PHONENUM>13800000000</PHONENUM></USER>"));
		assertEquals("u7", user.getUSERID());
		assertEquals("13800000000", user.getUSERNAME());
		// The self-closing EMAIL element yields "" rather than null.
		assertEquals("", user.getEmail());
		assertEquals("读者", user.getUSERNICKNAME());
		assertEquals("13800000000", user.getPhonenum());
	}
}
