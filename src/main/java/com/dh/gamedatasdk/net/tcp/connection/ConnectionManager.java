/*
 * Keeps one shared Session to the game data server and hands it to whoever sends. connect reuses
 * the session while it reports connected; otherwise it reads host and port from PreferenceStore
 * (falling back to the field defaults), attaches the protocol codec factory and the
 * SessionHandler, and tries to connect, keeping the new session only if that succeeds. disconnect
 * and closeConnection both clear the reference, but only closeConnection also closes a session
 * that is still open.
 */
package com.dh.gamedatasdk.net.tcp.connection;

import android.content.Context;

import com.dh.gamedatasdk.net.tcp.client.Session;
import com.dh.gamedatasdk.net.tcp.coder.ProtocolCodecFactoryImpl;
import com.dh.gamedatasdk.net.tcp.dispatch.SessionHandler;
import com.dh.logsdk.log.Log;
import com.dh.prefs.PreferenceStore;

/**
 * 管理原始的链接
 */
public final class ConnectionManager {

    private static ConnectionManager instance;

    private String host = "tcp.gamedata.example";
    private int port = 8019;

    /**
     * Null until a connect succeeds, and again after a failed connect, disconnect or
     * closeConnection; connect builds a new one only when isConnected is false.
     */
    private Session connection;

    private ConnectionManager() {
    }

    public static ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    /**
     * 创建连接
     */
    public Session connect(Context context) {
        if (!isConnected()) {
            // Settings gamedata_host / gamedata_port override the default host and port.
            PreferenceStore settings = PreferenceStore.from(context);
            connection = new Session(settings.getString("gamedata_host", host),
                    Integer.parseInt(settings.getString("gamedata_port", String.valueOf(port))));
            connection.setProtocolCodecFactory(new ProtocolCodecFactoryImpl());
            connection.setIoHandler(SessionHandler.getInstance(context));
            boolean connState = connection.connect();
            Log.d("gamedata connect state --> " + connState);
            // Clearing the field after a failed attempt means the caller gets null and the next
            // connect call builds a fresh Session instead of handing back the failed one.
            if (!connState){
                connection = null;
            }
        }
        return connection;
    }

    public void disconnect() {
        // Only drops the reference; the session itself is not closed here.
        connection = null;
    }

    private boolean isConnected() {
        return connection != null && connection.isConnected();
    }

    /**
     * 关闭连接
     */
    private void closeConnection() {
        synchronized (this) {
            // close is called only on a session that still reports connected, but the field is
            // cleared in both cases.
            if (isConnected()) {
                connection.close();
            }
            connection = null;
        }
    }
}
