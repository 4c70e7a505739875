package com.dh.paysdk.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Splits an address into its path (all before '?') and its query parameters (values as they
 * stand in the address, not decoded).
 */
public final class PayUrlUtil {

	public static String getUrlPath(String url) {
		int q = url.indexOf('?');
		return q < 0 ? url : url.substring(0, q);
	}

	public static Map<String, String> getUrlParams(String url) {
		Map<String, String> map = new HashMap<String, String>();
		int q = url.indexOf('?');
		if (q < 0) {
			return map;
		}
		for (String pair : url.substring(q + 1).split("&")) {
			// Empty pairs, as from "a=1&&b=2", are skipped. A name without '=' maps to "".
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			if (eq < 0) {
				map.put(pair, "");
			} else {
				// Only the first '=' splits, so "k=a=b" gives k mapped to "a=b".
				map.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return map;
	}
}
