/*
 * Collects AD entries from a SAX event stream into a list the caller passes in. startElement
 * clears the text buffer and, at each IMAGE start, creates a fresh AD. characters appends text to
 * the buffer. endElement copies the buffered text into the matching field of that AD or, at an
 * IMAGE end, appends the AD to the list. The current AD and the buffer are shared across
 * callbacks, so an instance can follow only one parse at a time.
 */
package com.ixvovel.b02.sgybqks.data;

import com.ixvovel.b02.sgybqks.bean.AD;

import java.util.ArrayList;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class AdXMLHandler implements ContentHandler {
	
	private String val = "";
	private String tagName = null;
	private AD ctAD;
	/**
	 * Owned by the caller; this handler only appends and never clears, so reusing it for a second
	 * parse adds to the earlier entries.
	 */
	private ArrayList<AD> mModelList;
	
	AdXMLHandler(ArrayList<AD> modelList) {
		this.mModelList = modelList;
	}

	@Override
	public void setDocumentLocator(Locator locator) {

	}

	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void endDocument() throws SAXException {

	}

	@Override
	public void startPrefixMapping(String s, String s2) throws SAXException {

	}

	@Override
	public void endPrefixMapping(String s) throws SAXException {

	}

	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		this.tagName = localName;
		// Text before this tag (whitespace between tags) is not part of the element's text.
		val = "";

		// Only IMAGE opens a new AD, so the field tags must sit inside an IMAGE: before the first
		// IMAGE start, ctAD is still null.
		if (this.tagName.toUpperCase(Locale.ENGLISH).equalsIgnoreCase("IMAGE")) {
			ctAD = new AD();
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		this.tagName = localName.toUpperCase(Locale.ENGLISH);
		if(this.tagName.equalsIgnoreCase("IMAGE")){
			// The reference itself is stored, so a field tag that closes after this point but
			// before the next IMAGE start still writes into the entry already in the list.
			mModelList.add(ctAD);
		}else if(this.tagName.equalsIgnoreCase("id")){
			ctAD.id =  val;
		}else if(this.tagName.equalsIgnoreCase("colId")){
			ctAD.colId =  val;
		}else if(this.tagName.equalsIgnoreCase("URL")){
			// The text is trimmed and then appended to a fixed host prefix, so " a.jpg " becomes
			// the prefix followed by "a.jpg"; seq below gets the same prefix on its untrimmed
			// text.
			ctAD.URL =   "http://203.0.113.10/" + val.trim();
		}else if(this.tagName.equalsIgnoreCase("BOOKID")){
			ctAD.BOOKID =   val;
		}else if(this.tagName.equalsIgnoreCase("TYPE")){
			ctAD.TYPE =   val;
		}else if(this.tagName.equalsIgnoreCase("seq")){
			ctAD.seq =  "http://203.0.113.10/" + val;
		}else if(this.tagName.equalsIgnoreCase("colName")){
			ctAD.colName =  val;
		}else if(this.tagName.equalsIgnoreCase("verId")){
			ctAD.verId =  val;
		}else if(this.tagName.equalsIgnoreCase("adCode")){
			ctAD.adCode =  val;
		}
		// Cleared after every end tag, so text that follows a child's closing tag does not carry
		// into the parent's value.
		val = "";
	}

	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Appended, so a text node that the parser splits across several calls is kept whole.
		val = val + new String(ch, start, length);
	}
	
	
	@Override
	public void ignorableWhitespace(char[] ch, int start, int length)
			throws SAXException {
	}

	@Override
	public void processingInstruction(String s, String s2) throws SAXException {
	}

	@Override
	public void skippedEntity(String s) throws SAXException {
	}
}
