package com.dh.emulatorsdk.common;

public final class EmulatorConfig {

    // SDK 子服配置
    private static String HOST = "10.0.2.2";
    private static String PORT = "30014";
    private static String reservePort = "40014";

    // 获取主子服url
    private static String onlinePlayerUrl = "http://" + HOST + ":" + PORT + "/OnlinePlayer";
    private static String reserveOnlinePlayerUrl = "http://" + HOST + ":" + reservePort + "/OnlinePlayer";
    private static String sessionUrl = "http://" + HOST + ":" + PORT + "/Session";
    private static String reserveSessionUrl = "http://" + HOST + ":" + reservePort + "/Session";

    // 安卓登陆的页面URL
    private static String loginPageUrl = "https://sdk2.login.example/sdk3/index.html";

}
