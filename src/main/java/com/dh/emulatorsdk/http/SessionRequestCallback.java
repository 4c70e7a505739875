/*
 * Parses the session reply and calls handleSession, or OnFailure with an EmulatorErr code for bad
 * or empty JSON. HTTP failures pass through with their own error number. Unlike the player list, a
 * session failure is never retried on the other server.
 */
package com.dh.emulatorsdk.http;

import com.dh.emulatorsdk.callback.PlayerSessionCallback;
import com.dh.emulatorsdk.common.EmulatorErr;
import com.dh.emulatorsdk.entities.PlayerSession;
import com.google.gson.JsonSyntaxException;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Session的 回调
 */
final class SessionRequestCallback extends AjaxCallBack {

    private final PlayerSessionCallback callback;

    SessionRequestCallback(PlayerSessionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object obj) {
        super.onSuccess(obj);

        PlayerSession playerSession;
        try {
            // The cast assumes the HTTP layer delivers the body as a String.
            playerSession = PlayerSession.fromJson((String) obj, PlayerSession.class);
        } catch (JsonSyntaxException e) {
            if (callback != null) {
                callback.OnFailure(EmulatorErr.ERR_EMULATOR_SESSION_PARSE, "parse json error");
            }
            return;
        }

        if (callback != null) {
            if (playerSession != null) {
                callback.handleSession(playerSession);
            } else {
                callback.OnFailure(EmulatorErr.ERR_EMULATOR_SESSION_NULL, "session is null");
            }
        }
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
        if (callback != null) {
            callback.OnFailure(errorNo, strMsg);
        }
    }

}
