/*
 * One outgoing message, a protobuf body plus a message type, framed into bytes for the TCP session
 * and tracked for resending. It is also a CountdownController built from the defaultTimeout and
 * retryInterval values, and keeps a retry count that resend raises before passing the request back
 * to TcpSender.sendMessage. getBytes writes a 12-byte header (length, type, sequence number, body
 * length) followed by the body into one IoBuffer that is reused on every call.
 */
package com.dh.gamedatasdk.net.tcp.request;

import android.content.Context;

import com.dh.gamedatasdk.utils.CountdownController;
import com.dh.gamedatasdk.net.tcp.sender.TcpSender;
import com.dh.gamedatasdk.net.tcp.client.codec.IoBuffer;
import com.dh.gamedatasdk.net.tcp.source.BytesProvider;
import com.dh.logsdk.log.Log;
import com.google.protobuf.GeneratedMessageLite;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class MessageRequest extends CountdownController implements BytesProvider {

    /**
     * Sequence numbers are the clock reading modulo this value, so they stay between 0 and
     * 999,999,999 and always fit in an int.
     */
    private static int sequenceModulus = 1000000000;

    private static int defaultTimeout = 5000;
    private static int retryInterval = 1000;

    private int maxRetries = 3;
    private int retryCount = 0;

    private int sequenceNumber = 0;

    private IoBuffer encoder;

    private GeneratedMessageLite message;

    private int messageType;

    private MessageRequest(long timeout, long interval) {
        super(timeout, interval);
        // Allocated once and reused by every getBytes call; getBytes repositions it each time
        // rather than allocating a new one.
        encoder = IoBuffer.allocate(256);
    }

    public static MessageRequest obtain() {
        return new MessageRequest(defaultTimeout, retryInterval);
    }

    public int getSequenceNumber() {
        // Computed once and then cached; a value of 0 or less, whether computed or set through
        // setSequenceNumber, is replaced on the next call.
        if (sequenceNumber <= 0) {
            long cur = System.currentTimeMillis();
            // Equivalent to cur % sequenceModulus: a reading of 5,000,000,123 gives 5,000,000,123
            // - 5 * 1,000,000,000 = 123.
            sequenceNumber = (int) (cur - (cur / sequenceModulus) * sequenceModulus);
        }
        return sequenceNumber;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    private GeneratedMessageLite getMessage() {
        return message;
    }

    public void setMessage(GeneratedMessageLite _message) {
        message = _message;
    }

    private int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    /**
     * 将消息 id、序号和 protobuf 消息体编码为字节数组
     */
    @Override
    public byte[] getBytes() {
        byte[] frame;
        ByteArrayOutputStream bufferStream = null;
        try {
            // Auto-expand is turned on before writing because the buffer starts at 256 bytes and a
            // body can be longer.
            encoder.setAutoExpand(true);

            // The message type goes at offset 2 and the sequence at 4; the protobuf body starts at
            // 12, after the length fields written below.
            encoder.position(2);
            encoder.putShort((short) getMessageType());
            // seq number
            encoder.putInt(getSequenceNumber());

            if (this.message != null) {
                // proto buff
                encoder.position(12);
                bufferStream = new ByteArrayOutputStream();
                message.writeTo(bufferStream);
                byte[] messageData = bufferStream.toByteArray();
                encoder.put(messageData);
            }

            // After flip the limit is the frame's total size; the length (total - 2) goes at 0 and
            // the body length (total - 12) at 8.
            encoder.flip();
            encoder.position(0);
            int totalSize = encoder.limit();
            encoder.putShort((short) (totalSize - 2));
            encoder.position(8);
            encoder.putInt(totalSize - 12);

            frame = new byte[totalSize];
            encoder.position(0);
            encoder.get(frame);
            return frame;
        } catch (Exception e) {
            // Any failure while encoding yields null instead of a frame.
            Log.e(e.getMessage());
            return null;
        } finally {
            if (bufferStream != null) {
                try {
                    bufferStream.close();
                } catch (IOException e) {
                    Log.e(e.getMessage());
                }
            }
        }
    }

    /**
     * True while fewer than maxRetries sends have been made; resend() increments the count.
     */
    public boolean canResend() {
        return retryCount >= 0 && retryCount < maxRetries;
    }

    public void resetRetry() {
        retryCount = 0;
    }

    public void resend(Context context) {
        // The count goes up before sending, so with maxRetries 3 canResend is false after the
        // third resend since the last resetRetry.
        retryCount++;
        TcpSender.getInstance().sendMessage(context, this);
    }
}
