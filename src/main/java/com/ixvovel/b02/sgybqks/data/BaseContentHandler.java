package com.ixvovel.b02.sgybqks.data;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the SAX handlers that fill one entity: collects the text of the current element in
 * textValue; subclasses map the tags in startElement/endElement and reset textValue.
 */
public abstract class BaseContentHandler<T> extends DefaultHandler {

	protected T entity;
	protected String targetName;
	/**
	 * Never null. Subclasses clear it at element boundaries, so only the current element's text is
	 * read.
	 */
	protected String textValue = "";

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Appended, so a text node split over several calls is kept whole.
		textValue = textValue + new String(ch, start, length);
	}
}
