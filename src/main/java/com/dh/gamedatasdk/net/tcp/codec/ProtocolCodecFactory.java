/*
 * Supplies the paired decoder for incoming bytes and encoder for outgoing messages.
 */
package com.dh.gamedatasdk.net.tcp.codec;

public interface ProtocolCodecFactory {

    public MessageDecoder getDecoder();

    public MessageEncoder getEncoder();

}
