package com.ixvovel.b02.sgybqks.data;

import com.ixvovel.b02.sgybqks.bean.Book;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds one Book per BOOK element and appends it to the caller's list. The fields inside a BOOK
 * are mapped by BookDetailXMLHandler, so lists and the detail page read the same tags; tags
 * outside any BOOK are ignored.
 */
public class BookListXMLHandler extends DefaultHandler {

	private ArrayList<Book> mModelList;
	private Book curBook;
	private BookDetailXMLHandler bookHandler;

	BookListXMLHandler(ArrayList<Book> modelList) {
		this.mModelList = modelList;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		// A fresh detail handler per BOOK means no field carries over from the previous book. The
		// BOOK tag itself is not forwarded.
		if (localName.equalsIgnoreCase("BOOK")) {
			curBook = new Book();
			bookHandler = new BookDetailXMLHandler(curBook);
		} else if (bookHandler != null) {
			bookHandler.startElement(uri, localName, qName, atts);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equalsIgnoreCase("BOOK")) {
			if (curBook != null) {
				// curBook is null only for a closing BOOK without an opening one; nothing is added
				// then.
				mModelList.add(curBook);
			}
			curBook = null;
			bookHandler = null;
		} else if (bookHandler != null) {
			bookHandler.endElement(uri, localName, qName);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Text outside any BOOK is dropped.
		if (bookHandler != null) {
			bookHandler.characters(ch, start, length);
		}
	}
}
