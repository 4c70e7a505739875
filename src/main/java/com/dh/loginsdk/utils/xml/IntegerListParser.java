/*
 * Reads a UTF-8 XML stream with the platform pull parser and collects the text of each int
 * element, as an Integer, into a new list in document order; elements with other names are
 * skipped.
 */
package com.dh.loginsdk.utils.xml;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class IntegerListParser implements XmlListParser<Integer> {

	private List<Integer> integers = null;
	private int currentValue = 0;

	/**
	 * Parses the given {@link InputStream} and returns the deserialized
	 * integers.
	 * 
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public final List<Integer> parse(final InputStream inputStream)
			throws IOException, XmlPullParserException {
		// Initialize the XmlPullParser.
		final XmlPullParser xmlPullParser = Xml.newPullParser();
		xmlPullParser.setInput(inputStream, "UTF-8");

		// Process the XML.
		for (int xmlEvent = xmlPullParser.getEventType(); xmlEvent != XmlPullParser.END_DOCUMENT; xmlEvent = xmlPullParser
				.next()) {
			switch (xmlEvent) {

			case XmlPullParser.START_DOCUMENT:
				integers = new ArrayList<Integer>();
				break;

			case XmlPullParser.START_TAG:
				if (xmlPullParser.getName().equals("int")) {
					xmlPullParser.next();
					// The extra next() moves onto the element's text, so <int>42</int> sets 42
					// here. An empty <int/> or padded text such as " 42 " makes Integer.valueOf
					// throw NumberFormatException.
					currentValue = Integer.valueOf(xmlPullParser.getText());
				}
				break;

			case XmlPullParser.END_TAG:
				if (xmlPullParser.getName().equals("int")) {
					// Adding on the end tag and then resetting gives one entry per element.
					// START_DOCUMENT gives every parse a fresh list.
					integers.add(Integer.valueOf(currentValue));
					currentValue = 0;
				}
				break;
			}
		}
		return integers;
	}
}
