/*
 * Sends the two emulator requests through BaseHttp.request. Each request gets a wrapper callback
 * that parses the body and calls the caller's callback.
 */
package com.dh.emulatorsdk.http;

import android.content.Context;

import com.dh.emulatorsdk.callback.OnlinePlayerCallback;
import com.dh.emulatorsdk.callback.PlayerSessionCallback;
import com.dh.emulatorsdk.common.EmulatorConfig;
import com.dh.http.BaseHttp;

import net.tsz.afinal.http.AjaxParams;

public final class EmulatorHttp extends BaseHttp {

    // 异步请求Session
    public static void requestSession(Context context, int playerId, PlayerSessionCallback callback,
                                      boolean isReserve) {
        String url = EmulatorConfig.getSessionUrl(context, isReserve);

        AjaxParams params = new AjaxParams();
        // The server is asked for the session of this one player id.
        params.put("PlayerID", String.valueOf(playerId));
        request(context, url, params, new SessionRequestCallback(callback));
    }

    // 异步请求在线账号列表
    public static void requestOnlinePlayers(Context context, OnlinePlayerCallback callback,
                                            boolean isReserve) {
        String url = EmulatorConfig.getOnlinePlayerUrl(context, isReserve);

        // The wrapper needs context and isReserve so that it can reissue this request on the
        // reserve server.
        request(context, url, null, new OnlinePlayerRequestCallback(isReserve, callback, context));
    }
}
