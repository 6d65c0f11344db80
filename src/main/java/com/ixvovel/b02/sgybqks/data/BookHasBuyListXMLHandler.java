/*
 * Parses a list of books, plus a total, into a BookSum the caller passes in. The constructor
 * installs this handler's own list in the BookSum, so books appear there as each BOOK element
 * closes. startElement clears the buffer and opens a new Book at each BOOK start. characters
 * appends raw, untrimmed text. endElement stores the text in a field of the current Book, adds the
 * Book at BOOK end, and writes BOOKSUM onto the container. Unlike the detail parser, values keep
 * their surrounding whitespace, except where PROBATIONRATE is trimmed before parsing.
 */
package com.ixvovel.b02.sgybqks.data;

import com.ixvovel.b02.sgybqks.bean.Book;
import com.ixvovel.b02.sgybqks.bean.BookSum;

import java.util.ArrayList;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class BookHasBuyListXMLHandler implements ContentHandler {
	
	private String val = "";
	private String tagName = null;
	private Book curBook;
	/**
	 * Created here and linked into bookSumList at construction; this handler only appends to it.
	 */
	private ArrayList<Book> mModelList = new ArrayList<Book>();
	private BookSum bookSumList;
	
	/**
	 * bookSum must be non-null, because setBookList is called on it immediately.
	 */
	BookHasBuyListXMLHandler(BookSum bookSum) {
		this.bookSumList = bookSum;
		bookSumList.setBookList(mModelList);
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

		// Upper-casing before equals makes book, Book and BOOK all match. curBook stays the same
		// object until the next BOOK start.
		if (this.tagName.toUpperCase(Locale.ENGLISH).equals("BOOK")) {
			curBook = new Book();
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		this.tagName = localName.toUpperCase(Locale.ENGLISH);
		if(this.tagName.equalsIgnoreCase("BOOK")){
				// The stored reference is the live curBook, so a field tag closing before the next
				// BOOK start would still change this entry.
				mModelList.add(curBook);
		}else if(this.tagName.equalsIgnoreCase("BOOKID")){
			// Field tags write into curBook, so they must sit inside a BOOK; before the first BOOK
			// start, curBook is null.
			curBook.mBookID =  val;		
		}else if(this.tagName.equalsIgnoreCase("BOOKNAME")){
			curBook.mName =  val;	
		}else if(this.tagName.equalsIgnoreCase("VERID")){
			curBook.mVerid =  val;	
		}	else if(this.tagName.equalsIgnoreCase("VERSION")){
			curBook.mVersion =  val;		
		}	else if(this.tagName.equalsIgnoreCase("bookCode")){
			curBook.mBookCode =  val;
		}	else if(this.tagName.equalsIgnoreCase("bookType")){
			try{
				// The text is parsed as it stands: "5" gives 5, but " 5" or "" throws, the
				// exception is swallowed and mBookType keeps its previous value.
				curBook.mBookType = Integer.valueOf(val);	
			}catch (Exception e) {
			}
		}	else if(this.tagName.equalsIgnoreCase("resourceType")){
			curBook.mResourceType =  val;	
		}	else if(this.tagName.equalsIgnoreCase("publishType")){
			curBook.mPublishType =  val;		
		}	else if(this.tagName.equalsIgnoreCase("CATEGORYID")){
			curBook.mCategoryid =  val;		
		}	else if(this.tagName.equalsIgnoreCase("bookCatagoryId")){
			curBook.mBookCatagoryId =  val;		
		}	else if(this.tagName.equalsIgnoreCase("BUNDLEID")){
			curBook.mBundleid =  val;		
		}	else if(this.tagName.equalsIgnoreCase("bookKeywords")){
			curBook.mBookKeywords =  val;		
		}	else if(this.tagName.equalsIgnoreCase("BOOKAUTHORS")){
			curBook.mBookauthors =  val;		
		}	else if(this.tagName.equalsIgnoreCase("AUTHORSSUMMARY")){
			curBook.mDesc =  val;		
		}	else if(this.tagName.equalsIgnoreCase("DESCRIPTION")){
			curBook.mDescription =  val;		
		}	else if(this.tagName.equalsIgnoreCase("isbn")){
			curBook.mIsbn =  val;		
		}	else if(this.tagName.equalsIgnoreCase("PUBLISHDT")){
			curBook.mPublishdt =  val;		
		}	else if(this.tagName.equalsIgnoreCase("PUBLISHERNAME")){
			curBook.mPublishername =  val;		
		}	else if(this.tagName.equalsIgnoreCase("PRICE")){
			curBook.mPrice =  val;		
		}	else if(this.tagName.equalsIgnoreCase("iphonePrice")){
			curBook.mIphonePrice =  val;		
		}	else if(this.tagName.equalsIgnoreCase("IPADPRICE")){
			curBook.mIpadprice =  val;		
		}	else if(this.tagName.equalsIgnoreCase("PROMOTIONPRICE")){
			curBook.mPromotionPrice =  val;		
		}	else if(this.tagName.equalsIgnoreCase("COVERURL")){
			curBook.mCoverurl =  val;		
		}	else if(this.tagName.equalsIgnoreCase("BOOKURL")){
			curBook.mBookurl =  val;		
		}	else if(this.tagName.equalsIgnoreCase("SIZE")){
			curBook.mSize =  val;		
		}	else if(this.tagName.equalsIgnoreCase("officeId")){
			curBook.mOfficeId =  val;
		}	else if(this.tagName.equalsIgnoreCase("updatetime")){
			curBook.mUpdatetime =  val;
		}	else if(this.tagName.equalsIgnoreCase("updater")){
			curBook.mUpdater =  val;
		}	else if(this.tagName.equalsIgnoreCase("bookState")){
			curBook.mBookState =  val;
		}	else if(this.tagName.equalsIgnoreCase("checkId")){
			curBook.mCheckId =  val;
		}	else if(this.tagName.equalsIgnoreCase("memo")){
			curBook.mMemo =  val;		
		}	else if(this.tagName.equalsIgnoreCase("platform")){
			curBook.mPlatform =  val;
		}	else if(this.tagName.equalsIgnoreCase("seq")){
			curBook.mSeq =  val;
		}	else if(this.tagName.equalsIgnoreCase("CATANAME")){
			curBook.mCataname =  val;
		}	else if(this.tagName.equalsIgnoreCase("COMMENTSUM")){
			curBook.mCommentsum =  val;
		}	else if(this.tagName.equalsIgnoreCase("FREE")){
			curBook.mFree =  val;
		}	else if(this.tagName.equalsIgnoreCase("WORDNUMBER")){
			curBook.mWordnumber =  val;
		}	else if(this.tagName.equalsIgnoreCase("PROBATIONRATE")){
			try{
				// Trimmed before parsing, so " 30 " gives 30; any value that still fails to parse
				// leaves mProbationRate unchanged.
				curBook.mProbationRate = Integer.valueOf(val.trim());
			}catch (Exception e) {
			}
		}	else if(this.tagName.equalsIgnoreCase("NOWPRICE")){
			curBook.mNowPrice =  val;
		}	else if(this.tagName.equalsIgnoreCase("purchaseTime")){
			// purchaseTime is read only by this handler, as a raw string.
			curBook.mPurchaseTime =  val;
		}else if(this.tagName.equalsIgnoreCase("BOOKSUM")){
			// The total goes onto the container as an unparsed string, independent of how many
			// BOOK elements were read.
			bookSumList.setBookSum(val);
		}
		// Cleared after every end tag, so text that follows a closing child does not join the
		// parent's value.
		val = "";
	}

	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Appended, so a text node split across calls is kept whole.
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
