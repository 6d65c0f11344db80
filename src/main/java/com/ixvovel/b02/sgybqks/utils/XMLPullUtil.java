package com.ixvovel.b02.sgybqks.utils;

import android.util.Xml;

import com.ixvovel.b02.sgybqks.bean.User;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * Reads the account replies of the server: <STATUS>n</STATUS>, or
 * <USER><USERID/><USERNAME/><EMAIL/><USERNICKNAME/><PHONENUM/></USER>. Unreadable XML counts as
 * no answer; nothing is thrown.
 */
public class XMLPullUtil {

	/**
	 * The text of the STATUS element, or null.
	 */
	public static String getStatus(InputStream in) {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			// The first STATUS element at any depth wins, and its name is matched regardless of
			// case.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "STATUS".equalsIgnoreCase(parser.getName())) {
					// Surrounding whitespace is dropped, so a "6" written across lines still
					// compares equal.
					return parser.nextText().trim();
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	public static String getStatus(String xml) {
		if (xml == null) {
			return null;
		}
		// Encoded as UTF-8 to match the encoding the stream parser is set to.
		try {
			return getStatus(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/**
	 * The user of the reply, or null when it holds no user element (a status-only reply).
	 */
	public static User getUser(InputStream in) {
		User user = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				// Upper-casing makes tag names case-insensitive.
				String tag = parser.getName().toUpperCase();
				// A second USER starts no new user. Fields of later users overwrite those of the
				// first.
				if (tag.equals("USER") && user == null) {
					user = new User();
				} else if (tag.matches("USERID|USERNAME|EMAIL|USERNICKNAME|PHONENUM")) {
					if (user == null) {
						user = new User();
					}
					String value = parser.nextText().trim();
					switch (tag) {
					case "USERID":
						user.setUSERID(value);
						break;
					case "USERNAME":
						user.setUSERNAME(value);
						break;
					case "EMAIL":
						user.setEmail(value);
						break;
					case "USERNICKNAME":
						user.setUSERNICKNAME(value);
						break;
					// Only PHONENUM can reach this branch, since the match above admits just these
					// five names.
					default:
						user.setPhonenum(value);
					}
				}
			}
		} catch (Exception e) {
		}
		// XML broken partway gives the user read so far, or null if no user element was reached.
		return user;
	}
}
