/*
 * Gives every IoHandler callback an empty default so subclasses override only what they need. Only
 * exceptionCaught does work, logging the cause.
 */
package com.dh.gamedatasdk.net.tcp.handler;

import com.dh.gamedatasdk.net.tcp.client.Session;
import com.dh.logsdk.log.Log;

public class IoHandlerAdapter implements IoHandler {

    private static final String TAG = "IoHandlerAdapter";

    @Override
    public void sessionCreated(Session session) {
    }

    @Override
    public void sessionOpened(Session session) {
    }

    @Override
    public void sessionClosed(Session session) {
    }

    @Override
    public void exceptionCaught(Session session, Throwable cause) {
        // Logs cause.toString(), which includes the exception class, so subclasses that call super
        // also get this line.
        Log.e(TAG, "exceptionCaught -->> connect exception :" + cause.toString());
    }

    @Override
    public void messageReceived(Session session, Object message) {
    }

    @Override
    public void messageSent(Session session, Object message) {
    }
}
