/*
 * Parses SUBJECT elements with SAX. A Subject opens at each SUBJECT start, receives the trimmed
 * text of each known tag that closes inside it, and is appended when SUBJECT closes.
 */
package com.ixvovel.b02.sgybqks.data;

import com.ixvovel.b02.sgybqks.bean.Subject;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Builds one Subject per SUBJECT element and appends it to the caller's list.
 */
public class SubjectXMLHandler extends BaseContentHandler<ArrayList<Subject>> {

	/**
	 * Null outside a SUBJECT element, so tags there are ignored.
	 */
	private Subject curSubject;

	SubjectXMLHandler(ArrayList<Subject> subjects) {
		this.entity = subjects;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		targetName = localName;
		textValue = "";
		if (targetName.equalsIgnoreCase("SUBJECT")) {
			curSubject = new Subject();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		targetName = localName;
		String value = textValue.trim();
		// Cleared before branching so the early return also resets it.
		textValue = "";
		if (targetName.equalsIgnoreCase("SUBJECT")) {
			entity.add(curSubject);
			curSubject = null;
		} else if (curSubject == null) {
			return;
		} else if (targetName.equalsIgnoreCase("SUBJECTID")) {
			curSubject.mSubjectId = value;
		} else if (targetName.equalsIgnoreCase("SHELFID")) {
			curSubject.mShelfId = value;
		} else if (targetName.equalsIgnoreCase("DES")) {
			curSubject.mDes = value;
		} else if (targetName.equalsIgnoreCase("URL")) {
			curSubject.mUrl = value;
		} else if (targetName.equalsIgnoreCase("ICON")) {
			curSubject.mIcon = value;
		} else if (targetName.equalsIgnoreCase("SEQ")) {
			// SEQ stays text; it is not parsed as a number.
			curSubject.mSeq = value;
		} else if (targetName.equalsIgnoreCase("BANNER")) {
			curSubject.mBanner = value;
		} else if (targetName.equalsIgnoreCase("BACKGROUND")) {
			curSubject.mBackground = value;
		}
	}
}
