package com.dh.gamedatasdk.net.tcp.codec;

/**
 * 已解码消息插口
 */
public interface DecodedMessageSink {
    /**
     * accept
     */
    public void accept(Object message);
}
