/*
 * Reads device and network facts from Android system services and Build. It returns an empty
 * string or false when a service or network is absent.
 */
package com.dh.loginsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

public final class NetworkUtil {

	/**
	 * 设备名（机型）
	 */
	public static String getDeviceName() {
		return Build.MODEL;
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		// A network that exists but is still connecting counts as unavailable.
		return info != null && info.isConnected();
	}

	/**
	 * 当前网络类型名（WIFI / MOBILE ...），无网络时为 ""
	 */
	public static String getNetworkType(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null ? info.getTypeName() : "";
	}

	/**
	 * SIM 运营商名
	 */
	public static String getSimInfo(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm != null ? tm.getSimOperatorName() : "";
	}

	public static int getDpi(Context context) {
		// For example, 160 on a baseline-density screen and 480 on an extra-extra-high one.
		return context.getResources().getDisplayMetrics().densityDpi;
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager is treated like having no active network.
		return cm != null ? cm.getActiveNetworkInfo() : null;
	}
}
