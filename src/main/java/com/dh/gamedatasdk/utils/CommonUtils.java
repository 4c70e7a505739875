/*
 * Static helpers: an empty-string test through TextUtils, a current time string in "yyyy-MM-dd
 * HH:mm:ss" form, and two private helpers.
 */
package com.dh.gamedatasdk.utils;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public final class CommonUtils {
	/**
	 * One shared formatter instance serves every now() call.
	 */
	static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

	public static boolean isEmpty(String str) {
		return TextUtils.isEmpty(str);
	}

	/**
	 * 获取区间的随机数
	 * 
	 * @return int
	 */
	private static int randomInRange(int start, int stop) {
		return Math.abs(new Random().nextInt()) % (start - stop) + stop;
	}

	/**
	 * 将字节数组根据\0进行截取，然后转为字符串
	 * 
	 * @param b
	 * @return
	 */
	private static String bytesToString(byte[] b) {
		// Stops at the first zero byte: {65, 66, 0, 67} gives "AB". Each byte is cast straight to
		// a char, with no charset decoding.
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			if (b[i] != 0) {
				buffer.append((char) b[i]);
			} else {
				break;
			}
		}
		return buffer.toString();
	}

	/**
	 * 获取当前时间字符串"xxxx-xx-xx hh:mm:ss"
	 * 
	 * @return
	 */
	public static String now() {
		return dateFormat.format(new Date());
	}
}
