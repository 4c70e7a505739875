/*
 * Writes encoded byte[] messages to a Session through one shared instance. Each getInstance call
 * replaces the static session, so every holder writes to the session passed most recently.
 */
package com.dh.gamedatasdk.net.tcp.codec;

import com.dh.gamedatasdk.net.tcp.client.Session;

public final class SessionByteSink implements ByteWriter {

    private static SessionByteSink instance = null;
    private static Session session = null;

    private SessionByteSink() {
    }

    /**
     * 获取SessionByteSink单例
     *
     * @return SessionByteSink类
     */
    public static SessionByteSink getInstance(Session session) {
        if (instance == null) {
            instance = new SessionByteSink();
        }
        // Set on every call, not only on creation.
        SessionByteSink.session = session;
        return instance;
    }

    @Override
    public final void write(Object message) {
        // Any message that is not a byte[] throws ClassCastException.
        session.write((byte[]) message);
    }

}
