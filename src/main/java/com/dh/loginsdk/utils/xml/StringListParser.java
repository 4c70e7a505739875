/*
 * Reads a UTF-8 XML stream with the platform pull parser and collects the text of each string
 * element into a new list in document order.
 */
package com.dh.loginsdk.utils.xml;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class StringListParser implements XmlListParser<String> {

	private List<String> strings = null;
	private String currentValue = null;

	/**
	 * Parses the given {@link InputStream} and returns the deserialized strings.
	 */
	public final List<String> parse(final InputStream inputStream)
			throws IOException, XmlPullParserException {
		// Initialize the XmlPullParser.
		final XmlPullParser xmlPullParser = Xml.newPullParser();
		xmlPullParser.setInput(inputStream, "UTF-8");

		// Process the XML.
		for (int xmlEvent = xmlPullParser.getEventType(); xmlEvent != XmlPullParser.END_DOCUMENT; xmlEvent = xmlPullParser
				.next()) {
			switch (xmlEvent) {

			case XmlPullParser.START_DOCUMENT:
				strings = new ArrayList<String>();
				break;

			case XmlPullParser.START_TAG:
				if (xmlPullParser.getName().equals("string")) {
					// Starting from "" means an empty <string/>, which produces no TEXT event,
					// adds "" rather than null.
					currentValue = "";
				}
				break;

			case XmlPullParser.TEXT:
				// Every TEXT event overwrites the value, including whitespace between other tags.
				// The start tag above resets it, so <string>a</string> still adds exactly "a".
				currentValue = xmlPullParser.getText();
				break;

			case XmlPullParser.END_TAG:
				if (xmlPullParser.getName().equals("string")) {
					strings.add(currentValue);
					currentValue = null;
				}
				break;
			}
		}
		return strings;
	}
}
