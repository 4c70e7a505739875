/*
 * Hands each decoded frame to Session.messageReceived through one shared instance. The static
 * session is replaced on every getInstance call, so a caller must fetch the sink again whenever it
 * switches sessions.
 */
package com.dh.gamedatasdk.net.tcp.codec;

import com.dh.gamedatasdk.net.tcp.client.Session;

public final class SessionMessageSink implements DecodedMessageSink {
    private static SessionMessageSink instance = null;
    private static Session session = null;

    private SessionMessageSink() {
    }

    /**
     * 获取SessionMessageSink单例
     *
     * @return SessionMessageSink类
     */
    public static SessionMessageSink getInstance(Session session) {
        if (instance == null) {
            instance = new SessionMessageSink();
        }
        SessionMessageSink.session = session;
        return instance;
    }

    @Override
    public final void accept(Object message) {
        session.messageReceived(message);
    }

}
