/*
 * Parses the flat category XML with SAX. A BookCategory opens at each CATAGORY start, receives the
 * trimmed text of each tag that closes inside it through setField, and is appended when CATAGORY
 * closes.
 */
package com.ixvovel.b02.sgybqks.data;

import com.ixvovel.b02.sgybqks.bean.BookCategory;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Builds one BookCategory per CATAGORY element of the flat category list and appends it to the
 * caller's list.
 */
public class CategoryXMLHandler extends BaseContentHandler<ArrayList<BookCategory>> {

	/**
	 * Null between CATAGORY elements, so tags outside them are ignored.
	 */
	private BookCategory curCategory;

	CategoryXMLHandler(ArrayList<BookCategory> categories) {
		this.entity = categories;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		targetName = localName;
		textValue = "";
		if (targetName.equalsIgnoreCase("CATAGORY")) {
			curCategory = new BookCategory();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		targetName = localName;
		if (targetName.equalsIgnoreCase("CATAGORY")) {
			entity.add(curCategory);
			curCategory = null;
		} else if (curCategory != null) {
			// Trimmed, so the newlines and indentation around a value are not stored.
			setField(curCategory, targetName, textValue.trim());
		}
		// Cleared after each end tag so text between a closing tag and the next tag does not leak
		// into the next value.
		textValue = "";
	}

	/** Sets the category field named by tag; other tags are ignored. */
	static void setField(BookCategory category, String tag, String value) {
		// Tags are matched case-insensitively, so "catcode" also matches; CategoryMainXMLHandler
		// uses this method for main categories.
		if (tag.equalsIgnoreCase("CATCODE")) {
			category.mCatCode = value;
		} else if (tag.equalsIgnoreCase("CATAGORYCODE")) {
			category.mCatagoryCode = value;
		} else if (tag.equalsIgnoreCase("CATAGORYNAME")) {
			category.mCatagoryName = value;
		} else if (tag.equalsIgnoreCase("PARENTID")) {
			category.mParentId = value;
		} else if (tag.equalsIgnoreCase("SUM")) {
			category.mSum = value;
		} else if (tag.equalsIgnoreCase("ICON")) {
			category.mIcon = value;
		}
	}
}
