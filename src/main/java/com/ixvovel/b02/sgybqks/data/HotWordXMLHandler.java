package com.ixvovel.b02.sgybqks.data;

import com.ixvovel.b02.sgybqks.bean.HotWord;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Builds one HotWord per HOTWORD element (its WORD is the text) and appends it to the caller's
 * list, in document order.
 */
public class HotWordXMLHandler extends BaseContentHandler<ArrayList<HotWord>> {

	private HotWord curWord;

	HotWordXMLHandler(ArrayList<HotWord> hotWords) {
		this.entity = hotWords;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		targetName = localName;
		textValue = "";
		if (targetName.equalsIgnoreCase("HOTWORD")) {
			curWord = new HotWord();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		targetName = localName;
		if (targetName.equalsIgnoreCase("HOTWORD")) {
			entity.add(curWord);
			curWord = null;
		} else if (targetName.equalsIgnoreCase("WORD") && curWord != null) {
			curWord.mWord = textValue.trim();
		}
		// Cleared on every end tag, so text never spans two elements.
		textValue = "";
	}
}
