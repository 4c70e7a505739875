/*
 * Contract for turning an input stream into a list of T items.
 */
package com.dh.paysdk.xml;

import java.io.InputStream;
import java.util.List;

public interface ListParser<T> {

    public List<T> parse(InputStream in);

}
