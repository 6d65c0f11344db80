package stubs.host;

import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * Stand-in for Android's platform SAX parser factory when the app runs on a desktop JVM
 * (Robolectric). Android's parser reports namespaces, and so the element's localName, by default;
 * the JDK's does not. This factory hands out the JDK's parser with that default, so the app's
 * handlers, which match on localName, see the same events as on a device. The tests and the start
 * name it in the javax.xml.parsers.SAXParserFactory system property.
 */
public class AndroidSAXParserFactory extends SAXParserFactory {

	private final Map<String, Boolean> features = new HashMap<String, Boolean>();

	public AndroidSAXParserFactory() {
		setNamespaceAware(true);
	}

	@Override
	public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
		SAXParserFactory factory = SAXParserFactory.newDefaultInstance();
		factory.setNamespaceAware(isNamespaceAware());
		factory.setValidating(isValidating());
		for (Map.Entry<String, Boolean> e : features.entrySet()) {
			factory.setFeature(e.getKey(), e.getValue());
		}
		return factory.newSAXParser();
	}

	@Override
	public void setFeature(String name, boolean value)
			throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		// A name is stored unchecked and fails only in newSAXParser; the JDK's factory rejects an
		// unknown name here.
		features.put(name, value);
	}

	@Override
	public boolean getFeature(String name)
			throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		Boolean value = features.get(name);
		return value != null ? value : SAXParserFactory.newDefaultInstance().getFeature(name);
	}
}
