/*
 * Handles server replies by command code. A reply whose code is one of the nine registered in the
 * constructor, 2049 to 2057, carries a request ID. handleRequest uses that ID to drop the request
 * from RequestManager and delete its record in MsgStore. The code is read through
 * ByteUtils.readMessageType and matched by the inherited isSupportedOpcode. MessageDispatcher
 * calls handleRequest on its Handler thread for each message that reaches it. The private dispose
 * methods only log the type of a registered message.
 */
package com.dh.gamedatasdk.net.tcp.dispatch;

import android.content.Context;

import com.dh.gamedatasdk.db.MsgStore;
import com.dh.gamedatasdk.net.tcp.request.RequestManager;
import com.dh.gamedatasdk.net.tcp.util.ByteUtils;
import com.dh.logsdk.log.Log;

import java.nio.ByteBuffer;

/**
 * 游戏消息处理器
 */

public final class GameMessageHandler extends OpcodeRegistry {
    private static GameMessageHandler instance = null;

    /**
     * get instance
     *
     * @return GameMessageHandler
     */
    public static GameMessageHandler getInstance() {
        // Created on the first call and reused on every later call.
        if (instance == null) {
            instance = new GameMessageHandler();
        }
        return instance;
    }

    /**
     * Fills the inherited opcode list, which isSupportedOpcode scans entry by entry. For a code
     * not added here, every method in this class returns false.
     */
    private GameMessageHandler() {
        // 注册支持的命令码
        getOpcodes().add(2049);
        getOpcodes().add(2050);
        getOpcodes().add(2051);
        getOpcodes().add(2052);
        getOpcodes().add(2053);
        getOpcodes().add(2054);
        getOpcodes().add(2055);
        getOpcodes().add(2056);
        getOpcodes().add(2057);
    }

    /**
     * 处理服务端的回应：移除对应ID的请求及其本地记录
     *
     * @param context 上下文
     * @param data    请求数据
     * @return true表示已处理，false表示未处理
     */
    public final boolean handleRequest(Context context, byte[] data) {
        boolean disposed = false;

        // An unregistered code returns false without touching stored requests.
        if (!isSupportedOpcode(data)) {
            return false;
        } else {
            // The data is copied into a ByteBuffer so its big-endian getInt can read the ID. data
            // needs at least 8 bytes; shorter input makes position or getInt throw, and
            // MessageDispatcher catches that.
            ByteBuffer bb = ByteBuffer.allocate(data.length);
            bb.put(data);
            // ID紧跟在4个字节的消息头之后
            bb.position(4);
            // For example, bytes 4 to 7 holding 00 00 01 2C give ID 300.
            int id = bb.getInt();
            RequestManager requestManager = RequestManager.getInstance(context);
            // The request is dropped from RequestManager before its stored record is deleted. The
            // method reports true even if no request had that ID, because neither call's result is
            // checked.
            requestManager.removeRequest(id);
            MsgStore.getInstance().deleteById(context, id);
            disposed = true;
        }

        return disposed;
    }

    /**
     * 处理当前游戏的一些状态
     *
     * @param data 请求数据
     * @return true表示已处理，false表示未处理
     */
    private boolean disposeGameStatus(byte[] data) {
        // Checks only that the code is registered, not which of the nine it is. It then logs the
        // type and reports true.
        boolean disposed = false;

        if (!isSupportedOpcode(data)) {
            return false;
        } else {
            Log.i("disposeGameStatus will done " + ByteUtils.readMessageType(data));
            disposed = true;
        }

        return disposed;
    }

    /**
     * 处理账户信息
     *
     * @param data 请求数据
     * @return true表示已处理，false表示未处理
     */
    private boolean disposeAccountInfo(byte[] data) {
        // Follows the same pattern as disposeGameStatus: a registration check, a log of the type,
        // then true. No account fields are read.
        boolean disposed = false;

        if (!isSupportedOpcode(data)) {
            return false;
        } else {
            Log.i("disposeAccountInfo will done " + ByteUtils.readMessageType(data));
            disposed = true;
        }

        return disposed;
    }

    /**
     * 进行支付处理的请求
     *
     * @param data 请求数据
     * @return true表示已处理，false表示未处理
     */
    private boolean disposePayInfo(byte[] data) {
        // Logs the message type for a registered code. The payload after the header is not parsed.
        boolean disposed = false;

        if (!isSupportedOpcode(data)) {
            return false;
        } else {
            Log.i("disposePayInfo will done " + ByteUtils.readMessageType(data));
            disposed = true;
        }

        return disposed;
    }

    /**
     * 处理相关的奖励请求
     *
     * @param data 请求数据
     * @return true表示已处理，false表示未处理
     */
    private boolean disposeRewardInfo(byte[] data) {
        // Returns false for an unregistered code before any logging. Otherwise it logs and returns
        // true.
        boolean disposed = false;

        if (!isSupportedOpcode(data)) {
            return false;
        } else {
            Log.i("disposeRewardInfo will done " + ByteUtils.readMessageType(data));
            disposed = true;
        }

        return disposed;
    }

    /**
     * 处理购买等日志操作的请求
     *
     * @param data 请求数据
     * @return true表示已处理，false表示未处理
     */
    private boolean disposePurchaseInfo(byte[] data) {
        // The flag starts false and is set only on the registered branch, so the result equals
        // isSupportedOpcode.
        boolean disposed = false;

        if (!isSupportedOpcode(data)) {
            return false;
        } else {
            Log.i("disposePurchaseInfo will done " + ByteUtils.readMessageType(data));
            disposed = true;
        }

        return disposed;
    }

    /**
     * 处理角色使用道具等请求
     *
     * @param data 请求数据
     * @return true表示已处理，false表示未处理
     */
    private boolean disposeUseProps(byte[] data) {
        // Registration alone decides the result, and the log line carries the type.
        boolean disposed = false;

        if (!isSupportedOpcode(data)) {
            return false;
        } else {
            Log.i("disposeUseProps will done " + ByteUtils.readMessageType(data));
            disposed = true;
        }

        return disposed;
    }

    /**
     * 处理游戏任务请求
     *
     * @param data 请求数据
     * @return true表示已处理，false表示未处理
     */
    private boolean disposeGameTasks(byte[] data) {
        // Reads the type twice through ByteUtils: once inside isSupportedOpcode and once for the
        // log line.
        boolean disposed = false;

        if (!isSupportedOpcode(data)) {
            return false;
        } else {
            Log.i("disposeGameTasks will done " + ByteUtils.readMessageType(data));
            disposed = true;
        }

        return disposed;
    }

    /**
     * 处理推荐其他应用下载的请求
     *
     * @param data 请求数据
     * @return true表示已处理，false表示未处理
     */
    private boolean disposeAppDownInfo(byte[] data) {
        // No download handling runs here. A registered code only produces a log entry and true.
        boolean disposed = false;

        if (!isSupportedOpcode(data)) {
            return false;
        } else {
            Log.i("disposeAppDownInfo will done " + ByteUtils.readMessageType(data));
            disposed = true;
        }

        return disposed;
    }

    /**
     * 自有事件
     *
     * @param data 请求数据
     * @return true表示已处理，false表示未处理
     */
    private boolean disposeSelfEventInfo(byte[] data) {
        // An unregistered code returns false with no log line.
        boolean disposed = false;

        if (!isSupportedOpcode(data)) {
            return false;
        } else {
            Log.i("disposeSelfEventInfo will done " + ByteUtils.readMessageType(data));
            disposed = true;
        }

        return disposed;
    }
}
