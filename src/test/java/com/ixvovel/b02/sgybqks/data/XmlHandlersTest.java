/*
 * Feeds small XML strings through the app's SAX handlers and BookDataManager parsers and checks
 * the beans they produce. xml() wraps a string as a UTF-8 stream for a decodeModel call, which
 * drives a handler that fills a caller-supplied list or bean. getBookList, getCategoryMainList and
 * getHasPurchaseBookList take the string directly and return new objects. The cases cover upper-
 * and lowercase tags and padded text. They also cover a field outside its element, entities that
 * split text, and child categories grouped by their parent's code.
 */
package com.ixvovel.b02.sgybqks.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixvovel.b02.sgybqks.bean.AD;
import com.ixvovel.b02.sgybqks.bean.Book;
import com.ixvovel.b02.sgybqks.bean.BookChildCategory;
import com.ixvovel.b02.sgybqks.bean.BookCommentsList;
import com.ixvovel.b02.sgybqks.bean.BookMainCatagory;
import com.ixvovel.b02.sgybqks.bean.BookSum;
import com.ixvovel.b02.sgybqks.bean.HotWord;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class XmlHandlersTest {

	/**
	 * Encodes as UTF-8 so the Chinese text in the fixtures reaches the parser intact.
	 */
	private static ByteArrayInputStream xml(String s) {
		return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void adsAreReadOnePerImageWithTheImageHostPrefixed() {
		ArrayList<AD> ads = new ArrayList<AD>();
		// The second ad uses a lowercase image tag and is still read. The first URL's surrounding
		// spaces are trimmed before the image host is put in front.
		XmlParseHelper.decodeModel(xml("<ADS><IMAGE><id>1</id><colId>7</colId><URL> img/a.jpg </URL>"
				+ "<BOOKID>12</BOOKID><TYPE>1</TYPE><adCode>1121</adCode></IMAGE>"
				+ "<image><id>2</id><URL>img/b.jpg</URL><TYPE>2</TYPE></image></ADS>"), new AdXMLHandler(ads));
		assertEquals(2, ads.size());
		assertEquals("http://203.0.113.10/img/a.jpg", ads.get(0).URL);
		assertEquals("12", ads.get(0).BOOKID);
		assertEquals("1121", ads.get(0).adCode);
		assertEquals("2", ads.get(1).TYPE);
	}

	@Test
	public void aFieldBeforeTheFirstImageStopsTheParseWithWhatWasRead() {
		ArrayList<AD> ads = new ArrayList<AD>();
		// An id before any IMAGE element ends the parse, so even the complete image after it is
		// not added and the list stays empty.
		XmlParseHelper.decodeModel(xml("<ADS><id>0</id><IMAGE><id>1</id></IMAGE></ADS>"), new AdXMLHandler(ads));
		assertEquals(0, ads.size());
	}

	@Test
	public void commentsFillTheCallersListWithTheirTotal() {
		BookCommentsList list = new BookCommentsList();
		// The handler fills the passed BookCommentsList rather than returning one. The second
		// comment has only CONTENT yet still counts.
		XmlParseHelper.decodeModel(xml("<COMMENTS><COMMENTSUM>2</COMMENTSUM><COMMENT><USERNAME>13800000000</USERNAME>"
				+ "<CONTENT>好书</CONTENT><COMMENTLEVEL>10</COMMENTLEVEL></COMMENT><COMMENT><CONTENT>一般</CONTENT></COMMENT></COMMENTS>"),
				new BookCommentsXMLHandler(list));
		assertEquals(2, list.getBookComments().size());
		assertEquals("好书", list.getBookComments().get(0).mContent);
	}

	@Test
	public void aBookListHoldsOneBookPerBookElementInOrder() {
		// Upper- and lowercase tags, newlines and indentation are all accepted. bookType and the
		// space-padded PROBATIONRATE become ints, while prices stay strings.
		ArrayList<Book> books = BookDataManager.getBookList("<BOOKS><BOOKSUM>2</BOOKSUM>"
				+ "<BOOK><BOOKID>b1</BOOKID><BOOKNAME>三体</BOOKNAME><BOOKAUTHORS>刘慈欣</BOOKAUTHORS>"
				+ "<COVERURL>covers/b1.jpg</COVERURL><PRICE>12.0</PRICE><NOWPRICE>9.9</NOWPRICE>"
				+ "<bookType>12</bookType><PROBATIONRATE> 10 </PROBATIONRATE></BOOK>\n"
				+ "  <book>\n    <bookid>b2</bookid>\n    <bookname>活着</bookname>\n    <nowprice>0.0</nowprice>\n  </book></BOOKS>");
		assertEquals(2, books.size());
		Book first = books.get(0);
		assertEquals("b1", first.mBookID);
		assertEquals("三体", first.getmName());
		assertEquals("刘慈欣", first.mBookauthors);
		assertEquals("covers/b1.jpg", first.mCoverurl);
		assertEquals("9.9", first.mNowPrice);
		assertEquals(12, first.mBookType);
		assertEquals(10, first.mProbationRate);
		assertEquals("活着", books.get(1).mName);
		assertEquals("0.0", books.get(1).mNowPrice);
		// A tag absent from a BOOK element leaves its field null, not empty.
		assertNull(books.get(1).mBookauthors);
	}

	@Test
	public void childCategoriesAreKeyedByTheirMainCategoryCode() {
		ArrayList<BookMainCatagory> mains = BookDataManager.getCategoryMainList("<CATAGORYS>\n"
				+ "<CATAGORY>\n <CATAGORYCODE>c1</CATAGORYCODE>\n <CATAGORYNAME>小说</CATAGORYNAME>\n"
				+ " <CHILD><CATAGORYCODE>c11</CATAGORYCODE><CATAGORYNAME>科幻</CATAGORYNAME><SUM>3</SUM><DES>d</DES></CHILD>\n"
				+ " <CHILD><CATAGORYCODE>c12</CATAGORYCODE><CATAGORYNAME>武侠</CATAGORYNAME></CHILD>\n"
				+ "</CATAGORY>\n"
				+ "<CATAGORY><CATAGORYCODE>c2</CATAGORYCODE><CATAGORYNAME>历史</CATAGORYNAME></CATAGORY></CATAGORYS>");
		assertEquals(2, mains.size());
		BookMainCatagory novels = mains.get(0);
		assertEquals("c1", novels.mCatagory.mCatagoryCode);
		assertEquals("小说", novels.mCatagory.mCatagoryName);
		// The map is keyed by the main category's own code and holds its CHILD entries in document
		// order.
		ArrayList<BookChildCategory> children = novels.map.get(novels.mCatagory.mCatagoryCode);
		assertEquals(2, children.size());
		assertEquals("c11", children.get(0).mChildCatagoryCode);
		assertEquals("科幻", children.get(0).mChildCatagoryName);
		assertEquals("3", children.get(0).mChildSum);
		assertEquals("武侠", children.get(1).mChildCatagoryName);
		// A category without CHILD elements still gets an empty list under its code, so callers
		// need no null check.
		assertEquals(0, mains.get(1).map.get("c2").size());
	}

	@Test
	public void hotWordsKeepTheServersOrder() {
		ArrayList<HotWord> words = new ArrayList<HotWord>();
		// The &amp; entity is decoded and words keep the order they appear in.
		BookDataManager.decodeModel(xml("<HOTWORDS><HOTWORD><WORD>三体</WORD></HOTWORD>"
				+ "<HOTWORD><WORD>Tom &amp; Jerry</WORD></HOTWORD></HOTWORDS>"), new HotWordXMLHandler(words));
		assertEquals(2, words.size());
		assertEquals("三体", words.get(0).mWord);
		assertEquals("Tom & Jerry", words.get(1).mWord);
	}

	@Test
	public void textThatTheParserSplitsIsKeptWholeInAdsCommentsAndBoughtBooks() {
		// an entity splits a text node into several characters() calls; the documents are laid out
		// over lines, as servers often send them
		ArrayList<AD> ads = new ArrayList<AD>();
		// The entities in URL and colName make the parser deliver text in pieces. The checks show
		// the pieces are joined and the layout whitespace does not leak into id.
		XmlParseHelper.decodeModel(xml("<ADS>\n <IMAGE>\n  <id>1</id>\n  <URL>img/a.jpg?w=1&amp;h=2</URL>\n"
				+ "  <colName>新书 &amp; 热书</colName>\n </IMAGE>\n</ADS>"), new AdXMLHandler(ads));
		assertEquals("1", ads.get(0).id);
		assertEquals("http://203.0.113.10/img/a.jpg?w=1&h=2", ads.get(0).URL);
		assertEquals("新书 & 热书", ads.get(0).colName);

		BookCommentsList list = new BookCommentsList();
		XmlParseHelper.decodeModel(xml("<COMMENTS>\n <COMMENTSUM>1</COMMENTSUM>\n <COMMENT>\n"
				+ "  <CONTENT>写景 &lt;江南&gt; 写人都好</CONTENT>\n  <STARCOUNT>5</STARCOUNT>\n </COMMENT>\n</COMMENTS>"),
				new BookCommentsXMLHandler(list));
		assertEquals("1", list.getCommentSum());
		assertEquals("写景 <江南> 写人都好", list.getBookComments().get(0).mContent);
		assertEquals("5", list.getBookComments().get(0).mStarcount);

		// Bought books go through their own parser, which returns the total alongside the list and
		// joins split text the same way.
		BookSum bought = BookDataManager.getHasPurchaseBookList("<BOOKS>\n <BOOKSUM>1</BOOKSUM>\n <BOOK>\n"
				+ "  <BOOKID>b1</BOOKID>\n  <BOOKNAME>Tom &amp; Jerry</BOOKNAME>\n  <bookType>12</bookType>\n </BOOK>\n</BOOKS>");
		assertEquals("1", bought.getBookSum());
		Book book = bought.getBookList().get(0);
		assertEquals("b1", book.mBookID);
		assertEquals("Tom & Jerry", book.mName);
		assertEquals(12, book.mBookType);
	}
}
