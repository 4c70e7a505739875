/*
 * Returns DeviceIdUtil's unique id for the context, always passing 10 as the second argument.
 */
package com.dh.loginsdk.utils;

import android.content.Context;

import org.xy.util.DeviceIdUtil;

/**
 * 设备唯一标识
 */
public final class DeviceUtil {

	public static String getUniqueValue(Context context) {
		return DeviceIdUtil.getDeviceUniqueId(context, 10);
	}
}
