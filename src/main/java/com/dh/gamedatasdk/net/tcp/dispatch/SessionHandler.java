/*
 * Reacts to session events. Received frames are tagged with their opcode and posted to
 * MessageDispatcher's Handler. An error closes the session if it is still connected, and a close
 * stops the connection keeper and disconnects. The instance holds the application context. Its
 * dispatcher is a static field set by MessageDispatcher.getInstance, which has to run before any
 * message arrives.
 */
package com.dh.gamedatasdk.net.tcp.dispatch;

import android.content.Context;
import android.os.Message;

import com.dh.gamedatasdk.net.tcp.connection.ConnectionKeeper;
import com.dh.gamedatasdk.net.tcp.connection.ConnectionManager;
import com.dh.gamedatasdk.net.tcp.connection.ConnectionState;
import com.dh.gamedatasdk.net.tcp.client.Session;
import com.dh.gamedatasdk.net.tcp.handler.IoHandlerAdapter;
import com.dh.gamedatasdk.net.tcp.util.ByteUtils;
import com.dh.logsdk.log.Log;

/**
 * 该类处理会话事件，并把收到的消息交给 {@link MessageDispatcher}.
 */
public final class SessionHandler extends IoHandlerAdapter {

    /**
     * 实例
     */
    private static SessionHandler instance = null;
    /**
     * 执行者
     */
    private static MessageDispatcher dispatcher = null;
    /**
     * 上文
     */
    private Context context = null;

    /**
     * 得到单例模式的Socket连接信息
     *
     * @param context
     * @return SessionHandler
     */
    public static SessionHandler getInstance(Context context) {
        // Created once; later calls return the same instance and ignore their context.
        if (instance == null) {
            instance = new SessionHandler(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 调用 dispatch
     *
     * @param dh
     */
    public static void setDispatcher(MessageDispatcher dh) {
        // messageReceived dereferences this field, so it must be set before the first message.
        dispatcher = dh;
    }

    /**
     * constructor
     *
     * @param context
     */
    private SessionHandler(Context context) {
        this.context = context;
    }

    @Override
    public final void exceptionCaught(Session session, Throwable cause) {
        // The base class logs the cause. This override logs again and closes the session so a
        // failed connection is not left open.
        super.exceptionCaught(session, cause);
        Log.e("exceptionCaught--->>>" + cause.getMessage());
        //异常捕获需要的时候需要 关闭
        if (session != null && session.isConnected()) {
            session.close();
        }
    }

    @Override
    public final void messageReceived(Session session, Object message) {
        super.messageReceived(session, message);
        Log.i("messageReceived --->>> " + message);

        // The message is expected to be the byte[] frame passed on by the decoder. Any other type
        // throws ClassCastException here.
        byte[] data = (byte[]) message;
        int opcode = ByteUtils.readMessageType(data);
        Log.i(" _operationCode --->>> " + opcode);
        // 以命令码为what把消息交给分派器
        Message msg = dispatcher.getHandler().obtainMessage(opcode, data);
        dispatcher.getHandler().sendMessage(msg);
    }

    @Override
    public final void messageSent(Session session, Object message) {
        super.messageSent(session, message);
        Log.i("messageSent --->>> " + message);
    }

    @Override
    public final void sessionClosed(Session session) {
        super.sessionClosed(session);
        Log.i("sessionClosed --->>> " + ConnectionKeeper.currentState());
        // The keeper is shut down only while Starting or Running and is left alone in any other
        // state. The disconnect below runs in every case.
        if (ConnectionKeeper.currentState() == ConnectionState.Starting
                || ConnectionKeeper.currentState() == ConnectionState.Running) {
        	//关闭保持的线程
            ConnectionKeeper.getInstance(context).shutdown();
        }
        //断开连接
        ConnectionManager.getInstance().disconnect();
    }

    /**
     * 当服务器连接
     *
     * @see com.dh.gamedatasdk.net.tcp.handler.IoHandlerAdapter#sessionCreated(com.dh.gamedatasdk.net.tcp.client.Session)
     */
    @Override
    public final void sessionCreated(Session session) {
        // The base call does nothing; only a log line is added.
        super.sessionCreated(session);
        Log.i("sessionCreated--->>>");
    }

    /**
     * 会话打开之后
     *
     * @see com.dh.gamedatasdk.net.tcp.handler.IoHandlerAdapter#sessionOpened(com.dh.gamedatasdk.net.tcp.client.Session)
     */
    @Override
    public final void sessionOpened(Session session) {
        super.sessionOpened(session);
        Log.i("sessionOpened--->>>");
    }

}
