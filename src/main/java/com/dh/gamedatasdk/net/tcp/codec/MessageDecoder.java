package com.dh.gamedatasdk.net.tcp.codec;

import com.dh.gamedatasdk.net.tcp.client.Session;
import com.dh.gamedatasdk.net.tcp.client.codec.IoBuffer;

/**
 *
 * 解码消息
 */
public interface MessageDecoder {

    /**
     * decode
     *
     * @param session
     * @param in
     * @param out
     * @return true if current message is a complete message
     */
    public boolean decode(Session session, IoBuffer in,
                          DecodedMessageSink out);

}
