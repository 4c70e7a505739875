/*
 * Builds the emulator server URLs from a host and one of two ports, the main one or the reserve
 * one, and holds the login page address. Host and ports are read from PreferenceStore on every
 * call, so a changed setting applies to the next request. The defaults below are used when no
 * setting exists.
 */
package com.dh.emulatorsdk.common;

import android.content.Context;

import com.dh.prefs.PreferenceStore;

public final class EmulatorConfig {

    // SDK 子服配置 (settings "emulator_host", "emulator_port", "emulator_reserve_port" override these)
    private static String HOST = "10.0.2.2";
    private static String PORT = "30014";
    private static String reservePort = "40014";

    // 获取主子服url
    public static String getOnlinePlayerUrl(Context context, boolean isReserve) {
        return serverUrl(context, isReserve) + "/OnlinePlayer";
    }

    public static String getSessionUrl(Context context, boolean isReserve) {
        return serverUrl(context, isReserve) + "/Session";
    }

    private static String serverUrl(Context context, boolean isReserve) {
        PreferenceStore prefs = PreferenceStore.from(context);
        // isReserve only changes the port, never the host.
        return "http://" + prefs.getString("emulator_host", HOST) + ":"
                + (isReserve ? prefs.getString("emulator_reserve_port", reservePort) : prefs.getString("emulator_port", PORT));
    }

    // 安卓登陆的页面URL
    private static String loginPageUrl = "https://sdk2.login.example/sdk3/index.html";

    /**
     * Returns a fixed value with no preference override, unlike the server URLs.
     */
    public static String getLoginPageUrl() {
        return loginPageUrl;
    }

}
