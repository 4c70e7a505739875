/*
 * This file is a stand-in for the now-pay plugin's IpaynowPlugin (a billing service that can't
 * be had here). Like the plugin, it answers the paying activity through its onActivityResult
 * with respCode/respMsg extras: "02" (cancelled, unpaid) for every order; only a test's own call
 * to setPaidForTest(true) makes it answer "00" (paid).
 */
package com.ipaynow.plugin.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class IpaynowPlugin {

    private static volatile boolean paidForTest = false;

    /** Test hook: whether the next orders are answered paid. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public static void pay(final Activity activity, String payInfo) {
        final Intent data = new Intent();
        data.putExtra("respCode", paidForTest ? "00" : "02");
        data.putExtra("respMsg", paidForTest ? "paid" : "cancelled");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    m.setAccessible(true);
                    m.invoke(activity, 0, Activity.RESULT_OK, data);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
