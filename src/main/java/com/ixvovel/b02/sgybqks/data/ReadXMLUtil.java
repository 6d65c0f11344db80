/*
 * Parses a book-detail XML stream with DOM and copies the CATALOGUE text into the given Book.
 * readShowPicDetail scans only the direct children of the root element and takes the CDATA content
 * of each CATALOGUE element it finds. It returns the same Book it was given, left as it was when
 * parsing fails.
 */
package com.ixvovel.b02.sgybqks.data;

import com.ixvovel.b02.sgybqks.bean.Book;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * @see 获取详情里面的目录
 */
public class ReadXMLUtil {
	public static Book readShowPicDetail(InputStream inStream, Book item){
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// 禁止解析外部实体
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
		}
		factory.setExpandEntityReferences(false);
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document dom = builder.parse(inStream);
			Element root = dom.getDocumentElement();
			NodeList rootNodes = root.getChildNodes();
			for (int i = 0; i < rootNodes.getLength(); i++) {
				Node node1 = rootNodes.item(i);
				if (node1.getNodeType() == Node.ELEMENT_NODE) {
					Element childNode1 = (Element) node1;
					// A later CATALOGUE element overwrites the value taken from an earlier one.
					if ("CATALOGUE".equals(childNode1.getNodeName())) {
						for(int jj=0;jj<childNode1.getChildNodes().getLength();jj++){
							Node ttNode = childNode1.getChildNodes().item(jj);
							// Plain text children are ignored, and with several CDATA sections the
							// last one wins.
							if(ttNode.getNodeType()==Node.CDATA_SECTION_NODE){
								CDATASection cdata=(CDATASection) ttNode;
								item.mCatalogue = cdata.getData();
							}
						}
					}
				}
			}
			inStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The same instance passed in is returned, not a new Book.
		return item;
		
	}
}
