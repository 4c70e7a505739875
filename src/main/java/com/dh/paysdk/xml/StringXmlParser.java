/*
 * Pull-parses UTF-8 XML and returns the text of each string element, in document order. Parser
 * state lives in instance fields, so concurrent parse calls on one instance would share it.
 */
package com.dh.paysdk.xml;

import android.util.Xml;

import com.dh.loginsdk.utils.xml.XmlListParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class StringXmlParser implements XmlListParser<String> {

    private List<String> strings = null;

    private String currentString = null;

    @Override
    public final List<String> parse(InputStream in) throws IOException,
            XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        int event = parser.getEventType();

        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                // 判断当前事件是否是文档开始事件
                case XmlPullParser.START_DOCUMENT:
                    // START_DOCUMENT is the first event, so each parse call starts a fresh list.
                    strings = new ArrayList<String>();
                    break;
                case XmlPullParser.START_TAG:
                    // 判断当前事件是否是标签元素开始事件
                    if (parser.getName().equals("string")) {
                        // Resetting to empty means an empty element such as <string/> still adds
                        // an empty string.
                        currentString = "";
                    }
                    break;
                case XmlPullParser.TEXT:
                    // Any text overwrites the value, including whitespace between tags, but the
                    // start-tag reset discards that. Example: <string>a</string> goes to empty,
                    // then a, then adds a.
                    currentString = parser.getText();
                    break;
                case XmlPullParser.END_TAG:
                    // 判断当前事件是否是标签元素结束事件
                    if (parser.getName().equals("string")) {
                        strings.add(currentString);
                        currentString = null;
                    }
                    break;
            }
            event = parser.next();
        }
        return strings;
    }
}
