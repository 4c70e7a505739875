/*
 * MD5 helpers that return lowercase hexadecimal digests of a string or a file.
 */
package org.xy.util;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
	/**
	 * Hashes src in the platform default encoding; if MD5 is unavailable, the decimal
	 * String.hashCode is returned instead, which is not hex. A null src throws
	 * NullPointerException.
	 */
	public static String md5Hex(String src) {
		String res = "";
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(src.getBytes());
			res = toHex(messageDigest.digest());
		} catch (NoSuchAlgorithmException e) {
			res = src.hashCode() + "";
		}
		return res;
	}
	
	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xff stops sign extension, and single digits get a leading zero, so
			// each byte becomes exactly two characters, e.g. 0x0A gives 0a.
			String s = Integer.toHexString(0xff & bytes[i]);
			if (s.length() == 1) {
				sb.append('0');
			}
			sb.append(s);
		}
		return sb.toString();
	}
	/**
	 * Returns "" on any failure, such as a missing file, so comparing it with a real digest gives
	 * a mismatch.
	 */
	public static String fileMd5(File file) {
		try {
			MessageDigest instance = MessageDigest.getInstance("MD5");
			FileInputStream fis = new FileInputStream(file);
			byte[] buffer = new byte[1024];
			int len;
			while ((len = fis.read(buffer)) > 0) {
				instance.update(buffer, 0, len);
			}
			fis.close();
			return toHex(instance.digest());
		} catch (Exception e) {
		}
		return "";
	}
}
