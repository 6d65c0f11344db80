/*
 * Parses COLUMN elements with SAX into a SparseArray keyed by column id. A Column opens at each
 * COLUMN start, receives numeric and text fields as its tags close, and is stored when COLUMN
 * closes.
 */
package com.ixvovel.b02.sgybqks.data;

import android.util.SparseArray;

import com.ixvovel.b02.sgybqks.bean.Column;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Builds one Column per COLUMN element and puts it in the caller's array under its mColID.
 * A number that does not parse leaves the field 0.
 */
public class ColumnListXMLHandler extends BaseContentHandler<SparseArray<Column>> {

	/**
	 * Null outside a COLUMN element, which makes stray tags return early.
	 */
	private Column curColumn;

	ColumnListXMLHandler(SparseArray<Column> columns) {
		this.entity = columns;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		targetName = localName;
		textValue = "";
		if (targetName.equalsIgnoreCase("COLUMN")) {
			curColumn = new Column();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		targetName = localName;
		String value = textValue.trim();
		// Read and cleared before branching, so the early return still leaves textValue empty.
		textValue = "";
		if (targetName.equalsIgnoreCase("COLUMN")) {
			// The key is taken at the close; a later COLUMN with the same COLID replaces the
			// earlier one, and a missing or bad COLID gives key 0.
			entity.put(curColumn.mColID, curColumn);
			curColumn = null;
		} else if (curColumn == null) {
			return;
		} else if (targetName.equalsIgnoreCase("ID")) {
			curColumn.mId = toInt(value);
		} else if (targetName.equalsIgnoreCase("OFFICEID")) {
			curColumn.mOfficeId = toInt(value);
		} else if (targetName.equalsIgnoreCase("COLID")) {
			curColumn.mColID = toInt(value);
		} else if (targetName.equalsIgnoreCase("COLNAME")) {
			curColumn.mColName = value;
		}
	}

	/**
	 * "12" gives 12, while "" or "abc" gives 0; the value is already trimmed.
	 */
	private static int toInt(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
