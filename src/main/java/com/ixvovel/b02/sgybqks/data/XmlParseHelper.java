/*
 * Runs a SAX parse of an input stream and sends its events to the caller's ContentHandler, closing
 * the stream afterward whether parsing succeeded or not. A null stream does nothing. Parse errors
 * are logged under the tag wellavo and not rethrown, so the handler may have seen only part of the
 * document.
 */
package com.ixvovel.b02.sgybqks.data;

import android.util.Log;

import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class XmlParseHelper {
	public static void decodeModel(InputStream in, ContentHandler handler) {
		if (in != null) {
			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				// 禁止解析外部实体
				try {
					factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (Exception e) {
				}
				XMLReader xmlReader = factory.newSAXParser().getXMLReader();
				xmlReader.setContentHandler(handler);
				InputSource is = new InputSource(in);
				xmlReader.parse(is);
			} catch (Exception e) {
				Log.e("wellavo", e.getMessage(), e);
			} finally {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
