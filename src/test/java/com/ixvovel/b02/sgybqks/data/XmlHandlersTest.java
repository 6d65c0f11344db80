package com.ixvovel.b02.sgybqks.data;

import static org.junit.Assert.assertEquals;

import com.ixvovel.b02.sgybqks.bean.AD;
import com.ixvovel.b02.sgybqks.bean.BookCommentsList;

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

	private static ByteArrayInputStream xml(String s) {
		return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void adsAreReadOnePerImageWithTheImageHostPrefixed() {
		ArrayList<AD> ads = new ArrayList<AD>();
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
		XmlParseHelper.decodeModel(xml("<ADS><id>0</id><IMAGE><id>1</id></IMAGE></ADS>"), new AdXMLHandler(ads));
		assertEquals(0, ads.size());
	}

	@Test
	public void commentsFillTheCallersListWithTheirTotal() {
		BookCommentsList list = new BookCommentsList();
		XmlParseHelper.decodeModel(xml("<COMMENTS><COMMENTSUM>2</COMMENTSUM><COMMENT><USERNAME>13800000000</USERNAME>"
				+ "<CONTENT>好书</CONTENT><COMMENTLEVEL>10</COMMENTLEVEL></COMMENT><COMMENT><CONTENT>一般</CONTENT></COMMENT></COMMENTS>"),
				new BookCommentsXMLHandler(list));
		assertEquals(2, list.getBookComments().size());
		assertEquals("好书", list.getBookComments().get(0).mContent);
	}
}
