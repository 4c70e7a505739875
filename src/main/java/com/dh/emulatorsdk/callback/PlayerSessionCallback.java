/*
 * Adapts ResultCallback for a session: the final OnSuccess forwards to handleSession, which
 * subclasses override, and OnFailure does nothing unless overridden.
 */
package com.dh.emulatorsdk.callback;

import com.dh.emulatorsdk.entities.PlayerSession;

public class PlayerSessionCallback implements ResultCallback<PlayerSession> {

    @Override
    public final void OnSuccess(PlayerSession playerSession) {
        handleSession(playerSession);
    }

    public void handleSession(PlayerSession playerSession) {
    }

    @Override
    public void OnFailure(int errno, String strMsg) {
    }
}
