/*
 * Adapts ResultCallback for the player list: the final OnSuccess forwards to handlePlayers, which
 * subclasses override, and failure is a no-op by default.
 */
package com.dh.emulatorsdk.callback;

import com.dh.emulatorsdk.entities.OnlinePlayer;

public class OnlinePlayerCallback implements ResultCallback<OnlinePlayer> {

    @Override
    public final void OnSuccess(OnlinePlayer onlinePlayer) {
        handlePlayers(onlinePlayer);
    }

    public void handlePlayers(OnlinePlayer onlinePlayer) {
    }

    @Override
    public void OnFailure(int errno, String strMsg) {

    }
}
