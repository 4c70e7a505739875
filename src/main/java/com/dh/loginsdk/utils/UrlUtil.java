/*
 * Splits a URL's query into a decoded map and compares two URLs by scheme and authority.
 */
package com.dh.loginsdk.utils;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public final class UrlUtil {

	/**
	 * url 中 ? 之后的参数（已解码）
	 */
	public static Map<String, String> parseParams(String url) {
		Map<String, String> map = new HashMap<String, String>();
		int q = url.indexOf('?');
		if (q < 0) {
			return map;
		}
		for (String pair : url.substring(q + 1).split("&")) {
			int eq = pair.indexOf('=');
			// Pairs without = or with an empty name are dropped, and a repeated name keeps its
			// last value: a=1&b&=2&a=3 gives only a=3.
			if (eq > 0) {
				map.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
			}
		}
		return map;
	}

	/**
	 * 两个地址的 scheme 与 host（含端口）是否相同
	 */
	public static boolean isSameSite(String one, String other) {
		Uri a = Uri.parse(String.valueOf(one));
		Uri b = Uri.parse(String.valueOf(other));
		// The comparison is case-sensitive. If both URLs lack a scheme the result is false, since
		// the text null never equals a null scheme.
		return String.valueOf(a.getScheme()).equals(b.getScheme())
				&& String.valueOf(a.getAuthority()).equals(b.getAuthority());
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// On this path the text is returned undecoded.
			return s;
		}
	}
}
