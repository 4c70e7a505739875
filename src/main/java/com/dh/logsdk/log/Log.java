package com.dh.logsdk.log;

import com.dm.cyzz.pushdh.BuildConfig;

/**
 * The SDKs' log: writes to android.util.Log under one tag, or the caller's. Debug, verbose and
 * info lines only when the build's LOG_DEBUG switch is on; errors and warnings always.
 */
public final class Log {

    private static final String TAG = "DHSDK";

    private Log() {
    }

    /**
     * LOG_DEBUG is a build constant. When it is false, d, i and v print nothing.
     */
    public static boolean isPrint() {
        return BuildConfig.LOG_DEBUG;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isPrint()) {
            // String.valueOf keeps a null message from reaching android.util.Log; it prints "null"
            // instead.
            android.util.Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (isPrint()) {
            android.util.Log.i(tag, String.valueOf(msg));
        }
    }

    public static void v(String msg) {
        v(TAG, msg);
    }

    public static void v(String tag, String msg) {
        if (isPrint()) {
            android.util.Log.v(tag, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        // Warnings and errors print whatever LOG_DEBUG is.
        android.util.Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
