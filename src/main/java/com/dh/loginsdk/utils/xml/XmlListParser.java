/*
 * Contract for turning one XML stream into a list of values of a single type.
 */
package com.dh.loginsdk.utils.xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public interface XmlListParser<T> {
	public List<T> parse(InputStream inputStream) throws IOException, XmlPullParserException;
}
