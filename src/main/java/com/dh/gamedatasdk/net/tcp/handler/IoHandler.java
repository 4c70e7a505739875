/*
 * Callback set for a session's lifecycle: creation, opening, each received and sent message,
 * closing, and errors.
 */
package com.dh.gamedatasdk.net.tcp.handler;

import com.dh.gamedatasdk.net.tcp.client.Session;

/**
 * 处理实现类
 */
public interface IoHandler {

    void sessionCreated(Session session);

    void sessionOpened(Session session);

    void messageReceived(Session session, Object message);

    void messageSent(Session session, Object message);

    void sessionClosed(Session session);

    void exceptionCaught(Session session, Throwable cause);
}
