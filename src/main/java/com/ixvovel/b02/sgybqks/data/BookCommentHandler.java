/*
 * Builds a BookCommentsList from a comment XML stream on top of BaseContentHandler, which supplies
 * entity, targetName and textValue. The constructor installs this handler's own list in the
 * entity, so each comment shows up there as soon as its COMMENT element closes. startElement opens
 * a new BookComments for each COMMENT. endElement sends the element's text into that comment or,
 * for COMMENTSUM and AVGLEVEL, into the list object itself.
 */
package com.ixvovel.b02.sgybqks.data;

import android.text.TextUtils;

import com.ixvovel.b02.sgybqks.bean.BookComments;
import com.ixvovel.b02.sgybqks.bean.BookCommentsList;

import java.util.ArrayList;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class BookCommentHandler extends
		BaseContentHandler<BookCommentsList> {

	private BookComments indexBookComment;
	private ArrayList<BookComments> bookCommentList = new ArrayList<BookComments>();

	public BookCommentHandler() {
		entity = new BookCommentsList();
		entity.setBookComments(bookCommentList);
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		targetName = localName;
		// The COMMENT test is skipped when localName is null or empty, which a SAX parser without
		// namespace processing can report.
		if (!TextUtils.isEmpty(targetName)) {
			if (targetName.toUpperCase(Locale.ENGLISH).equalsIgnoreCase(
					"COMMENT")) {
				indexBookComment = new BookComments();
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		targetName = localName.toUpperCase(Locale.ENGLISH);
		// Tag matching ignores case, so commentId and COMMENTID both fill mCommentId.
		if (targetName.equalsIgnoreCase("COMMENT")) {
			bookCommentList.add(indexBookComment);
		} else if (targetName.equalsIgnoreCase("COMMENTID")) {
			indexBookComment.mCommentId = textValue;
		} else if (targetName.equalsIgnoreCase("shelfId")) {
			indexBookComment.mShelfId = textValue;
		} else if (targetName.equalsIgnoreCase("BOOKID")) {
			indexBookComment.mBookId = textValue;
		} else if (targetName.equalsIgnoreCase("userId")) {
			indexBookComment.mUserId = textValue;
		} else if (targetName.equalsIgnoreCase("CONTENT")) {
			indexBookComment.mContent = textValue;
		} else if (targetName.equalsIgnoreCase("COMMENTLEVEL")) {
			indexBookComment.mCommentlevel = textValue;
		} else if (targetName.equalsIgnoreCase("COMMENTDT")) {
			indexBookComment.mCommentdt = textValue;
		} else if (targetName.equalsIgnoreCase("USERNICKNAME")) {
			indexBookComment.mUserNickName = textValue;
		} else if (targetName.equalsIgnoreCase("STARCOUNT")) {
			indexBookComment.mStarcount = textValue;
		} else if (targetName.equalsIgnoreCase("commentShow")) {
			indexBookComment.mCommentShow = textValue;
		} else if (targetName.equalsIgnoreCase("COMMENTSUM")) {
			// COMMENTSUM and AVGLEVEL describe the whole list rather than the current comment, so
			// they need no open COMMENT.
			entity.setCommentSum(textValue);
		} else if (targetName.equalsIgnoreCase("AVGLEVEL")) {
			entity.setLevel(textValue);
		}
		// Reset after each end tag, so the next element's text does not start with this one's.
		textValue = "";
	}

}
