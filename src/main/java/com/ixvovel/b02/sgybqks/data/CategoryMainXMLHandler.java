/*
 * Parses the two-level category XML in a single SAX pass. Text is gathered by the base class, and
 * each end tag sends the trimmed text to whatever is open. An open CHILD takes it first, then the
 * open CATAGORY through CategoryXMLHandler.setField. At the closing CATAGORY, the gathered
 * children are filed under the main code and the main category is appended.
 */
package com.ixvovel.b02.sgybqks.data;

import com.ixvovel.b02.sgybqks.bean.BookCategory;
import com.ixvovel.b02.sgybqks.bean.BookChildCategory;
import com.ixvovel.b02.sgybqks.bean.BookMainCatagory;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads the two-level category list: one BookMainCatagory per top CATAGORY element, its own tags
 * in mCatagory, and its CHILD elements in map under the main category's mCatagoryCode (the key
 * BookSubCatagoryActivity looks up).
 */
public class CategoryMainXMLHandler extends BaseContentHandler<ArrayList<BookMainCatagory>> {

	/**
	 * Each is null outside its own element, which decides where an end tag's text goes.
	 */
	private BookMainCatagory curMain;
	private ArrayList<BookChildCategory> children;
	private BookChildCategory curChild;

	CategoryMainXMLHandler(ArrayList<BookMainCatagory> categories) {
		this.entity = categories;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		targetName = localName;
		// Cleared at each start tag, so text a parent held before a child tag is dropped.
		textValue = "";
		if (targetName.equalsIgnoreCase("CATAGORY")) {
			curMain = new BookMainCatagory();
			curMain.mCatagory = new BookCategory();
			children = new ArrayList<BookChildCategory>();
		} else if (targetName.equalsIgnoreCase("CHILD") && curMain != null) {
			curChild = new BookChildCategory();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		targetName = localName;
		String value = textValue.trim();
		textValue = "";
		if (targetName.equalsIgnoreCase("CATAGORY")) {
			if (curMain != null) {
				// The key is read only at the close, so the code tag may come after the children.
				curMain.map.put(curMain.mCatagory.mCatagoryCode, children);
				entity.add(curMain);
			}
			curMain = null;
		} else if (targetName.equalsIgnoreCase("CHILD")) {
			if (curChild != null) {
				children.add(curChild);
			}
			curChild = null;
		} else if (curChild != null) {
			setChildField(curChild, targetName, value);
		} else if (curMain != null) {
			CategoryXMLHandler.setField(curMain.mCatagory, targetName, value);
		}
	}

	/**
	 * Maps the same tags as setField plus DES; unknown tags are ignored.
	 */
	private static void setChildField(BookChildCategory child, String tag, String value) {
		if (tag.equalsIgnoreCase("CATCODE")) {
			child.mChildCatCode = value;
		} else if (tag.equalsIgnoreCase("CATAGORYCODE")) {
			child.mChildCatagoryCode = value;
		} else if (tag.equalsIgnoreCase("CATAGORYNAME")) {
			child.mChildCatagoryName = value;
		} else if (tag.equalsIgnoreCase("PARENTID")) {
			child.mChildParentId = value;
		} else if (tag.equalsIgnoreCase("SUM")) {
			child.mChildSum = value;
		} else if (tag.equalsIgnoreCase("ICON")) {
			child.mChildIcon = value;
		} else if (tag.equalsIgnoreCase("DES")) {
			child.mChildDes = value;
		}
	}
}
