package com.dh.gamedatasdk.net.tcp.dispatch;

import com.dh.gamedatasdk.net.tcp.util.ByteUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A registration for user defined and supported opcode的 class.
 * 消息对象的注册码  类
 */

public abstract class OpcodeRegistry {

    //命令行动属性
    private HashMap<String, Object> attributes;
    //操作码   列表
    private List<Integer> opcodes;

    /**
     * 构造命令注册 操作.
     */
    public OpcodeRegistry() {
        // Both collections start empty; subclasses fill opcodes through getOpcodes.
        attributes = new HashMap<String, Object>();
        opcodes = new ArrayList<Integer>();
    }

    /**
     * 取得的属性册.
     *
     * @return attributes 属性
     */
    @SuppressWarnings("unused")
    private HashMap<String, Object> getAttributes() {
        return attributes;
    }

    /**
     * 得到支持的操作码
     *
     * @return opcodes 操作码列表
     */
    public final List<Integer> getOpcodes() {
        // Returns the live list, so callers can add opcodes directly.
        return opcodes;
    }

    /**
     * 注册操作码 这种方法是专门用于添加多个支持的opcodes，这些opcodes将用于选择
     * 适当的{@link OpcodeRegistry}服务器-客户端 间通讯。
     *
     * @param opcodes 当前支持的操作码
     */
    @SuppressWarnings("unused")
    private void addOpcodes(List<Integer> opcodes) {
        this.opcodes.addAll(opcodes);
    }

    /**
     * 转码数据
     *
     * @param data 从服务器接收的二进制数据
     * @return 运行操作码
     */
    @SuppressWarnings("unused")
    private static int parseOpcode(byte[] data) {
        return ByteUtils.readMessageType(data);
    }

    /**
     * 判断消息的命令码是否已注册
     *
     * @param data 消息数据
     * @return true表示支持该命令码
     */
    protected final boolean isSupportedOpcode(byte[] data) {
        // The message type is read once, then compared against each registered code; duplicates in
        // the list are harmless.
        int opcode = ByteUtils.readMessageType(data);
        for (Integer op : opcodes) {
            if (op.intValue() == opcode) {
                return true;
            }
        }

        // An empty registry matches nothing.
        return false;
    }

}
