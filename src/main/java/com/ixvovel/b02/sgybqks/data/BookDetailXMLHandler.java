/*
 * Fills one Book, supplied by the caller, from a book-detail XML stream; nothing is collected into
 * a list. characters trims each chunk of text and appends it to a buffer. startElement only
 * records the tag name and does not reset the buffer; the reset happens at each end tag.
 * endElement maps the buffered text to one field of the Book by tag name, so a repeated tag leaves
 * its last value in place. Two numeric tags are parsed into integers, with parse failures ignored.
 * CATALOGUE text has a marker sequence turned into newlines.
 */
package com.ixvovel.b02.sgybqks.data;

import com.ixvovel.b02.sgybqks.bean.Book;

import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * @Description 书籍详情的解析器
 * 
 */
public class BookDetailXMLHandler implements ContentHandler {
	private String val = "";
	private String tagName = null;
	/**
	 * Caller-owned; fields whose tags are absent from the XML keep whatever values the Book held
	 * before the parse.
	 */
	private Book curBook;

	public BookDetailXMLHandler(Book book) {
		this.curBook = book;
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
		// The buffer is not cleared here. Indentation between tags trims to "" in characters, so
		// it adds nothing, but non-blank text before a child tag would be prefixed to that child's
		// value.
		this.tagName = localName.toUpperCase(Locale.ENGLISH);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		this.tagName = localName.toUpperCase(Locale.ENGLISH);
		if (this.tagName.equalsIgnoreCase("BOOKID")) {
			curBook.mBookID = val;
		} else if (this.tagName.equalsIgnoreCase("BOOKNAME")) {
			curBook.mName = val;
		} else if (this.tagName.equalsIgnoreCase("VERID")) {
			curBook.mVerid = val;
		} else if (this.tagName.equalsIgnoreCase("VERSION")) {
			curBook.mVersion = val;
		} else if (this.tagName.equalsIgnoreCase("bookCode")) {
			curBook.mBookCode = val;
		} else if (this.tagName.equalsIgnoreCase("bookType")) {
			try {
				// An empty or non-numeric value makes Integer.valueOf throw; the exception is
				// swallowed and mBookType keeps its previous value. For example, "2" gives 2,
				// while "" leaves the field unchanged.
				curBook.mBookType = Integer.valueOf(val);
			} catch (Exception e) {
			}
		} else if (this.tagName.equalsIgnoreCase("resourceType")) {
			curBook.mResourceType = val;
		} else if (this.tagName.equalsIgnoreCase("publishType")) {
			curBook.mPublishType = val;
		} else if (this.tagName.equalsIgnoreCase("CATEGORYID")) {
			curBook.mCategoryid = val;
		} else if (this.tagName.equalsIgnoreCase("bookCatagoryId")) {
			curBook.mBookCatagoryId = val;
		} else if (this.tagName.equalsIgnoreCase("BUNDLEID")) {
			curBook.mBundleid = val;
		} else if (this.tagName.equalsIgnoreCase("bookKeywords")) {
			curBook.mBookKeywords = val;
		} else if (this.tagName.equalsIgnoreCase("BOOKAUTHORS")) {
			curBook.mBookauthors = val;
		} else if (this.tagName.equalsIgnoreCase("AUTHORSSUMMARY")) {
			// AUTHORSSUMMARY goes to mDesc, while DESCRIPTION goes to the separate mDescription.
			curBook.mDesc = val;
		} else if (this.tagName.equalsIgnoreCase("DESCRIPTION")) {
			curBook.mDescription = val;
		} else if (this.tagName.equalsIgnoreCase("isbn")) {
			curBook.mIsbn = val;
		} else if (this.tagName.equalsIgnoreCase("PUBLISHDT")) {
			curBook.mPublishdt = val;
		} else if (this.tagName.equalsIgnoreCase("PUBLISHERNAME")) {
			curBook.mPublishername = val;
		} else if (this.tagName.equalsIgnoreCase("PRICE")) {
			curBook.mPrice = val;
		} else if (this.tagName.equalsIgnoreCase("PROMOTIONPRICE")) {
			curBook.mPromotionPrice = val;
		} else if (this.tagName.equalsIgnoreCase("PAPERPRICE")) {
			curBook.mPaperPrice = val;
		} else if (this.tagName.equalsIgnoreCase("iphonePrice")) {
			curBook.mIphonePrice = val;
		} else if (this.tagName.equalsIgnoreCase("IPADPRICE")) {
			curBook.mIpadprice = val;
		} else if (this.tagName.equalsIgnoreCase("COVERURL")) {
			curBook.mCoverurl = val;
		} else if (this.tagName.equalsIgnoreCase("BOOKURL")) {
			curBook.mBookurl = val;
		} else if (this.tagName.equalsIgnoreCase("SIZE")) {
			curBook.mSize = val;
		} else if (this.tagName.equalsIgnoreCase("officeId")) {
			curBook.mOfficeId = val;
		} else if (this.tagName.equalsIgnoreCase("updatetime")) {
			curBook.mUpdatetime = val;
		} else if (this.tagName.equalsIgnoreCase("updater")) {
			curBook.mUpdater = val;
		} else if (this.tagName.equalsIgnoreCase("bookState")) {
			curBook.mBookState = val;
		} else if (this.tagName.equalsIgnoreCase("checkId")) {
			curBook.mCheckId = val;
		} else if (this.tagName.equalsIgnoreCase("memo")) {
			curBook.mMemo = val;
		} else if (this.tagName.equalsIgnoreCase("platform")) {
			curBook.mPlatform = val;
		} else if (this.tagName.equalsIgnoreCase("seq")) {
			curBook.mSeq = val;
		} else if (this.tagName.equalsIgnoreCase("CATANAME")) {
			curBook.mCataname = val;
		} else if (this.tagName.equalsIgnoreCase("COMMENTSUM")) {
			curBook.mCommentsum = val;
		} else if (this.tagName.equalsIgnoreCase("COMMENTLEVEL")) {
			curBook.mCommentLevel = val;
		} else if (this.tagName.equalsIgnoreCase("FREE")) {
			curBook.mFree = val;
		} else if (this.tagName.equalsIgnoreCase("WORDNUMBER")) {
			curBook.mWordnumber = val;
		} else if (this.tagName.equalsIgnoreCase("PROBATIONRATE")) {
			try {
				// Same fallback as bookType: " 15 " parses to 15, and text that does not parse
				// leaves mProbationRate as it was.
				curBook.mProbationRate = Integer.valueOf(val.trim());
			} catch (Exception e) {
			}
		} else if (this.tagName.equalsIgnoreCase("FACORITEFLAG")) {
			// These three flags are stored under field names that differ from their tags:
			// FACORITEFLAG goes to mIsCollection, SHOPPINGCART to mIsBuy and SALESFLAG to mHasBuy.
			curBook.mIsCollection = val;
		} else if (this.tagName.equalsIgnoreCase("SHOPPINGCART")) {
			curBook.mIsBuy = val;
		} else if (this.tagName.equalsIgnoreCase("SALESFLAG")) {
			curBook.mHasBuy = val;
		} else if (this.tagName.equalsIgnoreCase("NOWPRICE")) {
			curBook.mNowPrice = val;
		} else if (this.tagName.equalsIgnoreCase("CATALOGUE")) {
			// Every occurrence of the marker becomes a line break, so "Ch1#@###@@Ch2" becomes
			// "Ch1\nCh2". replaceAll treats the marker as a regex, but it contains no
			// metacharacters, so it matches literally.
			curBook.mCatalogue = val.replaceAll("#@###@@", "\n");
		} else if (this.tagName.equalsIgnoreCase("PAPERSELLPRICE")) {
			curBook.mPaperSellPrice = val;
		}
		// Reset after every end tag; together with per-chunk trimming, this keeps whitespace
		// between closing and opening tags out of values.
		val = "";
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Each chunk loses leading and trailing whitespace before it is appended, so " Hello " is
		// stored as "Hello". This also happens at any point where the parser splits one text node
		// into several calls.
		String temp = new String(ch, start, length).trim();
		val = val + temp;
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
