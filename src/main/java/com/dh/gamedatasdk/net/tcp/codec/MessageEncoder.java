package com.dh.gamedatasdk.net.tcp.codec;

/**
 * 编码器 将请求消息对象编码成一个字节数据
 */
public interface MessageEncoder {

    /**
     * encode
     *
     * @param message
     * @param out
     */
    public void encode(Object message, ByteWriter out);

}
