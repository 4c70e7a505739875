package com.dh.gamedatasdk.net.tcp.source;

/**
 * Source of a message's raw bytes for sending.
 */
public interface BytesProvider {

    /**
     * to get the bytes of message.
     *
     * @return byte[]
     */
    public byte[] getBytes();
}
