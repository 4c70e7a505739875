package com.dh.emulatorsdk.callback;

import com.dh.emulatorsdk.entities.OnlinePlayer;

public class OnlinePlayerCallback implements ResultCallback<OnlinePlayer> {

    @Override
    public final void OnSuccess(OnlinePlayer det) {
        handlePlayers(det);
    }

    public void handlePlayers(OnlinePlayer det) {
    }

    @Override
    public void OnFailure(int errno, String strMsg) {

    }
}
