/*
 * This file is a stand-in for the XqtPay WeChat pay SDK (a billing service that can't be had
 * here). It keeps the order the pay page gave, starts the paying activity, and hands that
 * activity the order as pay info for the now-pay plugin, whose answer (unpaid unless a test says
 * otherwise) comes back to dh_listener. It never pays by itself.
 */
package com.jaltenix.now.paysdk;

import android.app.Activity;
import android.content.Intent;

public class XqtPay {

    public interface WXForDHListener {
        void result(String code);
    }

    public interface XqtPayListener {
        void success(String payInfo);

        void error(String msg);
    }

    public static String mhtOrderNo;
    public static String payChannelType;
    public static String consumerId;
    public static String mhtOrderName;
    public static String mhtOrderDetail;
    public static String mhtOrderAmt;
    public static String notifyUrl;
    public static String superid;
    public static String sign;

    public static WXForDHListener dh_listener;

    public static void Pay(Activity activity, Intent starter, WXForDHListener listener) {
        dh_listener = listener;
        activity.startActivity(starter);
    }

    public static void Transit(Activity activity, XqtPayListener listener) {
        listener.success("mhtOrderNo=" + mhtOrderNo + "&payChannelType=" + payChannelType
                + "&consumerId=" + consumerId + "&mhtOrderName=" + mhtOrderName
                + "&mhtOrderDetail=" + mhtOrderDetail + "&mhtOrderAmt=" + mhtOrderAmt
                + "&notifyUrl=" + notifyUrl + "&superid=" + superid + "&mhtSignature=" + sign);
    }
}
