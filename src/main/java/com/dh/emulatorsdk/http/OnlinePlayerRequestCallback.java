/*
 * Parses the online-player reply and falls back to the reserve server once. A failure on the main
 * server, whether a parse error or an HTTP error, reissues the same request with reserve true.
 * Only a failure on the reserve server reaches OnFailure, so the caller never sees a main-server
 * error.
 */
package com.dh.emulatorsdk.http;

import android.content.Context;

import com.dh.emulatorsdk.callback.OnlinePlayerCallback;
import com.dh.emulatorsdk.common.EmulatorErr;
import com.dh.emulatorsdk.entities.OnlinePlayer;
import com.google.gson.JsonSyntaxException;

import net.tsz.afinal.http.AjaxCallBack;

final class OnlinePlayerRequestCallback extends AjaxCallBack {

    /**
     * It decides whether a failure retries on the reserve server or is reported.
     */
    private final boolean reserve;

    private final OnlinePlayerCallback callback;

    private final Context context;


    OnlinePlayerRequestCallback(boolean reserve, OnlinePlayerCallback callback, Context context) {
        this.reserve = reserve;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onSuccess(Object obj) {
        super.onSuccess(obj);

        OnlinePlayer onlinePlayer;

        try {
            onlinePlayer = OnlinePlayer.fromJson((String) obj, OnlinePlayer.class);
        } catch (JsonSyntaxException e) {
            // On the reserve server a parse error is final; on the main server it triggers the
            // reserve retry instead.
            if (reserve) {
                if (callback != null) {
                    callback.OnFailure(EmulatorErr.ERR_EMULATOR_PLAYER_PARSE, "parse json error");
                }
            } else {
                EmulatorHttp.requestOnlinePlayers(context, callback, true);
            }
            return;
        }

        if (callback != null) {
            if (onlinePlayer != null) {
                // Stamps the server that answered so EmulatorManager can send the session request
                // to the same one.
                onlinePlayer.isReserve = reserve;
                // It calls handlePlayers directly rather than OnSuccess; the effect is the same
                // because OnSuccess only forwards.
                callback.handlePlayers(onlinePlayer);
            } else {
                // A null parse result, such as from an empty body, is reported as an empty-player
                // error.
                callback.OnFailure(EmulatorErr.ERR_EMULATOR_PLAYER_NULL, "player num is 0");
            }
        }
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);

        if (reserve) {
            if (callback != null) {
                callback.OnFailure(errorNo, strMsg);
            }
        } else {
            // Reuses the same callback, so the reserve attempt reports to the original caller.
            EmulatorHttp.requestOnlinePlayers(context, callback, true);
        }
    }

}
