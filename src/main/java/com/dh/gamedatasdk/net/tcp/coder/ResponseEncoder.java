/*
 * Logs each outgoing message and passes it to the ByteWriter unchanged, with no conversion. The
 * message must already be in the form the writer expects, such as a byte[] for SessionByteSink.
 */
package com.dh.gamedatasdk.net.tcp.coder;

import com.dh.gamedatasdk.net.tcp.codec.ByteWriter;
import com.dh.gamedatasdk.net.tcp.codec.MessageEncoder;
import com.dh.logsdk.log.Log;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

/**
 * The encoder is usually used to encode the response into string or so.
 * 编码器常用来编码字符串的响应..
 */
public final class ResponseEncoder implements MessageEncoder {

    private static final String TAG = "DH_ResponseEncoder2";
    private final static CharsetEncoder utf8Encoder = Charset.forName(
            "UTF-8").newEncoder();

    public ResponseEncoder() {
    }

    @Override
    public final void encode(Object message, ByteWriter out) {

        Log.d(TAG, "write:ResponseEncoder:" + message);
        out.write(message);
    }

}
