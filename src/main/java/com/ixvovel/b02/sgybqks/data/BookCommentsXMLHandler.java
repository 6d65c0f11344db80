/*
 * Parses a comment XML stream into a BookCommentsList the caller passes in, using its own text
 * buffer rather than a base class. The constructor hands the list it creates to the caller's
 * object. startElement clears the buffer and opens a BookComments at each COMMENT start.
 * characters appends text to the buffer. endElement stores the buffer in a field of the current
 * comment, adds the comment to the list at COMMENT end, and writes COMMENTSUM and AVGLEVEL onto
 * the container.
 */
package com.ixvovel.b02.sgybqks.data;

import com.ixvovel.b02.sgybqks.bean.BookComments;
import com.ixvovel.b02.sgybqks.bean.BookCommentsList;

import java.util.ArrayList;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class BookCommentsXMLHandler implements ContentHandler {

	private BookComments curComment;
	private String val = "";
	private String tagName = null;
	/**
	 * Created here and handed to mList in the constructor, so mList holds each comment as soon as
	 * it is added during the parse.
	 */
	private ArrayList<BookComments> mModelList = new ArrayList<BookComments>();
	private BookCommentsList mList;

	/**
	 * list must be non-null, because setBookComments is called on it straight away.
	 */
	BookCommentsXMLHandler(BookCommentsList list) {
		this.mList = list;
		mList.setBookComments(mModelList);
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

		// Case-insensitive match; each COMMENT start discards the previous curComment reference, so
		// comments nested inside comments would lose the outer one.
		if (this.tagName.toUpperCase(Locale.ENGLISH).equalsIgnoreCase("COMMENT")) {
			curComment = new BookComments();
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		this.tagName = localName.toUpperCase(Locale.ENGLISH);
		if(this.tagName.equalsIgnoreCase("COMMENT")){
			// A COMMENT with no recognised children still adds a BookComments whose fields keep
			// their defaults.
			mModelList.add(curComment);
		}else if(this.tagName.equalsIgnoreCase("COMMENTID")){
			// Each field tag writes into curComment, so these tags must appear inside a COMMENT;
			// before the first COMMENT start, curComment is null.
			curComment.mCommentId =  val;	
		}else if(this.tagName.equalsIgnoreCase("shelfId")){
			curComment.mShelfId =  val;	
		}else if(this.tagName.equalsIgnoreCase("BOOKID")){
			curComment.mBookId =  val;	
		}else if(this.tagName.equalsIgnoreCase("userId")){
			curComment.mUserId =  val;	
		}else if(this.tagName.equalsIgnoreCase("CONTENT")){
			curComment.mContent =  val;	
		}else if(this.tagName.equalsIgnoreCase("COMMENTLEVEL")){
			curComment.mCommentlevel=  val;	
		}else if(this.tagName.equalsIgnoreCase("COMMENTDT")){
			curComment.mCommentdt =  val;	
		}else if(this.tagName.equalsIgnoreCase("USERNICKNAME")){
			curComment.mUserNickName =  val;	
		}else if(this.tagName.equalsIgnoreCase("STARCOUNT")){
			curComment.mStarcount =  val;
		}else if(this.tagName.equalsIgnoreCase("commentShow")){
			curComment.mCommentShow =  val;
		}else if (this.tagName.equalsIgnoreCase("COMMENTSUM")) {
			// These two totals go onto the container, not onto curComment, and may appear anywhere
			// in the document.
			mList.setCommentSum(val);
		}else if (this.tagName.equalsIgnoreCase("AVGLEVEL")) {
			mList.setLevel(val);
		}
		// Cleared after every end tag, so text after a closing child tag is not counted in the
		// parent's value.
		val = "";
	}

	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Appended, so long CONTENT text that the parser splits into several chunks is kept whole.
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
