package com.dh.gamedatasdk.net.tcp.connection;

import android.content.Context;

/**
 * 保持连接的线程的状态: SessionHandler asks for it and shuts it down when the session closes.
 */
public final class ConnectionKeeper {

    private static ConnectionKeeper instance;

    /**
     * Static and shared by every caller. It starts at None.
     */
    private static ConnectionState state = ConnectionState.None;

    private ConnectionKeeper() {
    }

    /**
     * Creates the single instance on the first call. The context argument is not kept.
     */
    public static ConnectionKeeper getInstance(Context context) {
        if (instance == null) {
            instance = new ConnectionKeeper();
        }
        return instance;
    }

    public static ConnectionState currentState() {
        return state;
    }

    public void shutdown() {
        state = ConnectionState.Runned;
    }
}
