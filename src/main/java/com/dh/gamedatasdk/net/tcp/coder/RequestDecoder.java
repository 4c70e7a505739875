/*
 * Splits the incoming byte stream into length-prefixed frames. Each frame is a 2-byte unsigned
 * length N followed by N body bytes, and all N+2 bytes, prefix included, go to the sink. Bytes
 * that do not yet form a full frame are kept under a session attribute and put in front of the
 * next input. Partial state therefore lives in the session, not in the decoder.
 */
package com.dh.gamedatasdk.net.tcp.coder;

import com.dh.gamedatasdk.net.tcp.client.Session;
import com.dh.gamedatasdk.net.tcp.client.codec.IoBuffer;
import com.dh.gamedatasdk.net.tcp.codec.DecodedMessageSink;
import com.dh.gamedatasdk.net.tcp.codec.MessageDecoder;
import com.dh.logsdk.log.Log;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.Arrays;

/**
 * The decoder receives data from client, and then parses the data into the
 * request object.
 */
public final class RequestDecoder implements MessageDecoder {

    private static final String TAG = "DH_decoder_RequestDecoder2";
    private final static String UTF8_CHARSET_NAME = "UTF-8";
    private final static String GBK_CHARSET_NAME = "GBK";
    private final static String LEFT_BUFFER_KEY = "leftByteBuff";
    private final static CharsetDecoder utf8Decoder = Charset.forName(
            UTF8_CHARSET_NAME).newDecoder();
    private final static CharsetDecoder gbkDecoder = Charset.forName(
            GBK_CHARSET_NAME).newDecoder();

    public RequestDecoder() {
    }

    @Override
    public final boolean decode(Session session, IoBuffer in,
                                DecodedMessageSink out) {

        IoBuffer toDecodeBuffer = in;
        // The attribute is cleared before use, so stored leftover bytes are joined to new input
        // only once.
        byte[] leftByte = (byte[]) session.getAttribute(LEFT_BUFFER_KEY);
        if (leftByte != null) {
            session.setAttribute(LEFT_BUFFER_KEY, null);
            toDecodeBuffer = IoBuffer
                    .allocate(leftByte.length + in.remaining());
            toDecodeBuffer.setAutoExpand(true);
            toDecodeBuffer.put(leftByte);
            toDecodeBuffer.put(in);
            // flip sets the limit to the joined length and the position to 0. isMessageComplete
            // and readFrame rely on this because they read the length from index 0.
            toDecodeBuffer.flip();
        }

        boolean decodeFinished = true;
        // For example, with a length field of 3 and 6 bytes in all, the check passes, a 5-byte
        // frame is emitted, and 1 byte remains for the tail handling below.
        if (isMessageComplete(toDecodeBuffer)) {
            toDecodeBuffer.position(0);
            byte[] requestBytes = readFrame(toDecodeBuffer);
            out.accept(requestBytes);

            // 粘包问题
            int remainSize = toDecodeBuffer.remaining();
            // Bytes past the frame belong to later frames. They are copied into a new buffer that
            // starts at 0, because the checks read the length from index 0.
            if (remainSize > 0) {
                IoBuffer newOne = IoBuffer.allocate(remainSize)
                        .setAutoExpand(true);
                byte[] remain = new byte[remainSize];
                toDecodeBuffer.get(remain);
                newOne.put(remain);
                newOne.position(0);
                Log.v(TAG, " 粘包 " + Arrays.toString(remain));
                if (isMessageComplete(newOne)) {
                    Log.v(TAG, "粘包处理");
                    // A complete tail is decoded recursively, one frame per level. A true result
                    // means the chain ended with nothing left over, so that result is passed up.
                    if (decode(session, newOne, out)) {
                        return true;
                    }
                }

                //断包处理，记录状态
                Log.e(TAG, "断包了，请求处理----------》》》》");
                //不够一个包时（位置0：长度字段未读全，位置2：已读到长度字段），把剩余数据保存到session中
                if (newOne.position() <= 2) {
                    Log.e(TAG, "断包了，已经接受请求处理----------》》》》");
                    // An incomplete check leaves newOne at position 0 or 2. A recursive decode
                    // leaves it past a frame and has already stored its own tail, so only the
                    // first case saves the whole tail here.
                    remain = new byte[newOne.limit()];
                    newOne.position(0);
                    newOne.get(remain);
                    session.setAttribute(LEFT_BUFFER_KEY, remain);
                }
                // False tells the caller that bytes are still pending.
                decodeFinished = false;
            }

        } else {
            // 不够一个包
            Log.v(TAG, "不够一个包");
            // The incomplete bytes (with any leftover taken from the session) are kept in the
            // session until the rest of the frame arrives.
            byte[] remain = new byte[toDecodeBuffer.limit()];
            toDecodeBuffer.position(0);
            toDecodeBuffer.get(remain);
            session.setAttribute(LEFT_BUFFER_KEY, remain);
            decodeFinished = false;
        }

        return decodeFinished;
    }

    private static byte[] readFrame(IoBuffer buf) {
        // The & 0xFFFF mask reads the length as unsigned, so a field of all ones means 65535
        // rather than -1.
        int len = buf.getShort(0) & 0xFFFF;
        buf.position(0);
        // The frame copies the 2-byte prefix plus the body. It leaves the buffer just past the
        // frame, and decode uses that position to find the tail.
        byte[] frame = new byte[len + 2];
        buf.get(frame);
        return frame;
    }

    /**
     * Treats the data as running from index 0 to the limit. Returns true when at least 2 bytes
     * exist and the bytes after them number at least the stated length. The position is left at 0
     * or 2.
     */
    private static boolean isMessageComplete(IoBuffer in) {
        boolean status = false;
        in.position(0);

        Log.v(TAG, "messageComplete in :" + in.remaining());

        if (in.remaining() >= 2) {

            int len = in.getShort(0) & 0xFFFF;
            Log.v(TAG, "body_length -->>" + len);

            in.position(2);

            if (in.remaining() >= len) {
                status = true;
            }
        }

        return status;
    }
}
