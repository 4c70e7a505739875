/*
 * Private static URL settings for the SDK, with production and sandbox variants of the base,
 * callback and index addresses, plus scheme, path and name strings.
 */
package com.dh.paysdk.common;

public final class UrlConfig {

    private static String SDK_BASE_URL = "http://pay.vendor.example/sdk";
    private static String SANDBOX_BASE_URL = "http://sandbox.pay.vendorcdn.example/sdk";

    private static String CALLBACK_URL = "http://pay.vendor.example/sdk/paysdk_callback.aspx";
    private static String SANDBOX_CALLBACK_URL = "http://sandbox.pay.vendorcdn.example/sdk/paysdk_callback.aspx";

    /**
     * Only the suffixes are final; each prebuilt index URL equals its base plus a suffix, e.g.
     * SDK_BASE_URL + BACK_TRUE_SUFFIX gives INDEX_BACK_TRUE_URL.
     */
    private static final String BACK_TRUE_SUFFIX = "/index.aspx?back=1";
    private static final String BACK_FALSE_SUFFIX = "/index.aspx?back=0";

    private static String INDEX_BACK_TRUE_URL = "http://pay.vendor.example/sdk/index.aspx?back=1";
    private static String INDEX_BACK_FALSE_URL = "http://pay.vendor.example/sdk/index.aspx?back=0";
    private static String SANDBOX_INDEX_BACK_TRUE_URL = "http://sandbox.pay.vendorcdn.example/sdk/index.aspx?back=1";
    private static String SANDBOX_INDEX_BACK_FALSE_URL = "http://sandbox.pay.vendorcdn.example/sdk/index.aspx?back=0";

    private static String DH_SCHEME_URL = "dh://pay.vendor.example/";

    private static String CALLBACK_GAME_PATH = "callbackgame";

    private static String ALIPAY_NAME = "alipay";

    private static String XQT_WEIXIN_NAME = "xqtweixin";

    private static String BACK_PARAM = "back";

}
