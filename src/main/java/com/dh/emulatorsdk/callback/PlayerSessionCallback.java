package com.dh.emulatorsdk.callback;

import com.dh.emulatorsdk.entities.PlayerSession;

public class PlayerSessionCallback implements ResultCallback<PlayerSession> {

    @Override
    public final void OnSuccess(PlayerSession det) {
        handleSession(det);
    }

    public void handleSession(PlayerSession det) {
    }

    @Override
    public void OnFailure(int errno, String strMsg) {
    }
}
