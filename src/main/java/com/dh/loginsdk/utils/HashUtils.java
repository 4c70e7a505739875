/*
 * Passes the string straight to Md5Util.md5Hex, adding no salt or key.
 */
package com.dh.loginsdk.utils;

import org.xy.util.Md5Util;

/**
 * 签名摘要（MD5 十六进制）
 */
public final class HashUtils {

	public static String hash(String src) {
		return Md5Util.md5Hex(src);
	}
}
