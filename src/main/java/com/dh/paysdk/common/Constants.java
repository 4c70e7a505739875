/*
 * Private static error codes and a key string, visible only inside this class.
 */
package com.dh.paysdk.common;

public class Constants {
    private static int ERROR_CODE_MINUS_5 = -5;

    private static int ERROR_CODE_MINUS_6 = -6;

    private static int ERROR_CODE_MINUS_7 = -7;

    private static int ERROR_CODE_MINUS_8 = -8;

    private static String PAY_START_URL_KEY = "pay_start_url";
}
