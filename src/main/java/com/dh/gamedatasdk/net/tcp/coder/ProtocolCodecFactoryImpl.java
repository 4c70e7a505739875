/*
 * Builds one RequestDecoder and one ResponseEncoder when created and returns those same objects on
 * each call, so one decoder serves every decode. The decoder keeps no per-connection state of its
 * own and stores leftover bytes in the session instead.
 */
package com.dh.gamedatasdk.net.tcp.coder;

import com.dh.gamedatasdk.net.tcp.codec.MessageDecoder;
import com.dh.gamedatasdk.net.tcp.codec.MessageEncoder;
import com.dh.gamedatasdk.net.tcp.codec.ProtocolCodecFactory;

/**
 * 转码器即工厂
 */
public final class ProtocolCodecFactoryImpl implements ProtocolCodecFactory {

    private RequestDecoder requestDecoder;

    private ResponseEncoder responseEncoder;

    public ProtocolCodecFactoryImpl() {
        requestDecoder = new RequestDecoder();
        responseEncoder = new ResponseEncoder();
    }

    @Override
    public final MessageDecoder getDecoder() {
        return requestDecoder;
    }

    @Override
    public final MessageEncoder getEncoder() {
        return responseEncoder;
    }


}
