/*
 * Feeds small UTF-8 documents to three list parsers and checks that they keep element order, skip
 * unrelated elements and handle non-ASCII and empty text.
 */
package com.dh.loginsdk;

import static org.junit.Assert.assertEquals;

import com.dh.loginsdk.utils.xml.IntegerListParser;
import com.dh.loginsdk.utils.xml.StringListParser;
import com.dh.paysdk.xml.StringXmlParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class XmlListParserTest {

    /**
     * Wraps the body in an XML declaration and a list root, so each case supplies only its items.
     */
    private static InputStream xml(String body) {
        return new ByteArrayInputStream(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><list>" + body + "</list>")
                .getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void readersReturnValuesInOrder() throws Exception {
        // The <other> element sits between the two strings to show that it is skipped, and "a é"
        // checks that multi-byte UTF-8 survives parsing.
        String strings = "<string>b</string><other>x</other><string>a é</string>";
        assertEquals(Arrays.asList("b", "a é"), new StringListParser().parse(xml(strings)));
        assertEquals(Arrays.asList("b", "a é"), new StringXmlParser().parse(xml(strings)));
        // An empty element becomes "" rather than being dropped, so the list keeps two entries.
        assertEquals(Arrays.asList("", "c"), new StringXmlParser().parse(xml("<string></string><string>c</string>")));
        // Integer parsing keeps the sign, so "-1" comes back as -1.
        assertEquals(Arrays.asList(3, -1, 20), new IntegerListParser().parse(xml("<int>3</int><int>-1</int><int>20</int>")));
    }
}
