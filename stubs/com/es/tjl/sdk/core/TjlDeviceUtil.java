/* This file is a stand-in for the TJL sign-in SDK's TjlDeviceUtil (device facts the SDK checks). */
package com.es.tjl.sdk.core;

import android.content.Context;
import android.os.Build;

public class TjlDeviceUtil {

	public static int getSdkVersion(Context context) {
		return Build.VERSION.SDK_INT;
	}
}
