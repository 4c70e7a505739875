/*
 * Receives decoded byte frames through an Android Handler and passes each one to
 * GameMessageHandler. getInstance creates the single instance and registers it with
 * SessionHandler, which posts each received frame to this Handler with the opcode as what.
 * handleMessage then runs on the Handler's thread and hands the bytes to dispatchApiMessage, which
 * catches and logs any exception.
 */
package com.dh.gamedatasdk.net.tcp.dispatch;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dh.logsdk.log.Log;

/**
 * 此类用于相关请求的执行操作代码解析，并将处理调用合适的请求执行类中返回
 * 的二进制数据。
 */
public final class MessageDispatcher implements Handler.Callback {

    private static MessageDispatcher instance = null;

    private Handler _handler;

    private DefaultOpcodeRegistry _opcodeRegistry;
    private Context context = null;

    /**
     * 使用作为单态模式的类。
     *
     * @return MessageDispatcher
     */
    public static MessageDispatcher getInstance(final Context context) {
        // This must run before SessionHandler receives a message, because SessionHandler posts
        // through the dispatcher registered here. Later calls ignore their context.
        if (instance == null) {
            instance = new MessageDispatcher(context);
            //会话回调类的初始化
            SessionHandler.getInstance(context);
            SessionHandler.setDispatcher(instance);
        }
        return instance;
    }

    /**
     * 当前类的构造器。
     */
    private MessageDispatcher(Context context) {
        // Keeps the application context rather than the one passed in, so the singleton does not
        // hold an Activity.
        this.context = context.getApplicationContext();
        if (_handler == null) {
            // new Handler(this) binds to the Looper of the constructing thread. The first
            // getInstance call must therefore come from a thread with a Looper, and messages are
            // handled on that thread.
            _handler = new Handler(this);
        }

        if (_opcodeRegistry == null) {
            // 默认注册 处理
            this._opcodeRegistry = new DefaultOpcodeRegistry();
        }
    }

    /**
     * 返回处理程序。
     *
     * @return Handler
     */
    public final Handler getHandler() {
        return _handler;
    }

    /**
     * 分配器。该方法用于调用处理合适的请求执行操作类的二进制数据。
     *
     * @see android.os.Handler.Callback#handleMessage(android.os.Message)
     */
    @Override
    public final boolean handleMessage(Message msg) {
        byte[] data = null;
        // A message without obj gives null data, which still goes on to dispatchApiMessage.
        if (msg.obj != null) {
            data = (byte[]) msg.obj;
        }
        dispatchApiMessage(data);
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }

    /**
     * 处理[支持系统处理的命令码]的消息请求
     *
     * @param msg
     * @return true表示已处理，false表示未处理
     */

    private static boolean dispatchSystemMessage(Message msg) {
        try {
            // Every what value reaches default and is only logged, so this method always returns
            // false.
            switch (msg.what) {
                default:
                    Log.i("in sys cmd : " + msg.what + " is not Dispose");
                    break;
            }
        } catch (Exception ee) {
            Log.e("处理系统消息命令异常：" + ee.getMessage());
        }

        return false;
    }

    /**
     * 分派并处理好的命令码的API消息请求
     *
     * @param data 请求的数据
     * @return true表示已处理，false表示未处理
     */
    private boolean dispatchApiMessage(byte[] data) {
        try {
            // The result of handleRequest is ignored and false is returned either way. Exceptions
            // such as one from a too-short frame are logged here instead of reaching the Handler.
            GameMessageHandler.getInstance().handleRequest(this.context, data);
        } catch (Exception exception) {
            Log.e("处理API消息命令异常：" + exception.getMessage());
        }
        return false;
    }
}
