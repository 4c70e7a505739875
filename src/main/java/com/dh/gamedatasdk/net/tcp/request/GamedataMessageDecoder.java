/*
 * Turns a framed byte array back into a MessageRequest. decodeMessage copies the bytes into an
 * IoBuffer and checks the length and id fields against the array and the expected id. It then
 * parses everything after the 12-byte header as the protobuf type picked by the type field. The
 * type numbers mirror those set by GamedataMessageBuilder, and createMessage stores the caller's
 * id as the sequence number. checkHeader, parseBody and stripHeader hold the same check, dispatch
 * and header removal as standalone helpers. A failed check, an unknown type or any exception
 * yields null.
 */
package com.dh.gamedatasdk.net.tcp.request;

import com.dh.gamedatasdk.net.tcp.client.codec.IoBuffer;
import com.dh.logsdk.log.Log;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

public final class GamedataMessageDecoder {

    // Header layout: body length (short) at 0, message type (short) at 2, message id (int) at 4; body starts at offset 12.
    public static MessageRequest decodeMessage(int messageId, byte[] msgBytes) {
        MessageRequest request = null;
        // An id of 0 or a null array returns null without touching the buffer.
        if (messageId != 0
                && null != msgBytes) {
            try {
                // The buffer is sized to the array and allowed to grow, then flipped so that reads
                // start at the first byte.
                IoBuffer buf = IoBuffer.allocate(msgBytes.length);
                buf.setAutoExpand(true);
                buf.put(msgBytes);
                buf.flip();
                buf.position(0);
                boolean headerSuccess = false;
                // Only two bytes are required here, but the id read at offset 4 needs eight; a
                // shorter array throws inside the try and ends as null.
                if (buf.remaining() >= 2) {
                    short mLen = buf.getShort(0);
                    Log.v("AlMessageHelper body_length -->>" + mLen);
                    int _msgId = buf.getInt(4);
                    Log.v("AlMessageHelper _msgId -->>" + _msgId);
                    buf.position(2);
                    // The length field counts the bytes after itself. With a 30-byte array, 28
                    // bytes remain after position 2, so mLen must be 28 and the int at offset 4
                    // must equal messageId.
                    if (buf.remaining() == mLen &&
                            _msgId == messageId) {
                        headerSuccess = true;
                    }
                }
                if (!headerSuccess) {
                    Log.d("this bytes data is err !");
                } else {
                    // Bytes 8 to 11 of the header are never inspected; only the length, type and
                    // id fields are read.
                    short msgType = buf.getShort(2);
                    // The body is copied from the original array, not from the buffer, so a
                    // 30-byte frame yields an 18-byte protobuf payload.
                    int bodyLen = msgBytes.length - 12;
                    byte[] body = new byte[bodyLen];
                    System.arraycopy(msgBytes, 12, body, 0, bodyLen);
                    // A type outside 1 to 9 matches no branch and leaves request null even though
                    // the header passed.
                    if (msgType == 1) {
                        AlGamedataMessenger.AlGameStatus gameStatus = AlGamedataMessenger.AlGameStatus.parseFrom(body);
                        request = createMessage(messageId, msgType, gameStatus);
                    } else if (msgType == 2) {
                        AlGamedataMessenger.AlAccountInfo accountInfo = AlGamedataMessenger.AlAccountInfo.parseFrom(body);
                        request = createMessage(messageId, msgType, accountInfo);
                    } else if (msgType == 3) {
                        AlGamedataMessenger.AlChargeInfo chargeInfo = AlGamedataMessenger.AlChargeInfo.parseFrom(body);
                        request = createMessage(messageId, msgType, chargeInfo);
                    } else if (msgType == 4) {
                        AlGamedataMessenger.AlRewardInfo rewardInfo = AlGamedataMessenger.AlRewardInfo.parseFrom(body);
                        request = createMessage(messageId, msgType, rewardInfo);
                    } else if (msgType == 5) {
                        AlGamedataMessenger.AlPurchaseInfo purchaseInfo = AlGamedataMessenger.AlPurchaseInfo.parseFrom(body);
                        request = createMessage(messageId, msgType, purchaseInfo);
                    } else if (msgType == 6) {
                        AlGamedataMessenger.AlPropsUseInfo alPropsUseInfo = AlGamedataMessenger.AlPropsUseInfo.parseFrom(body);
                        request = createMessage(messageId, msgType, alPropsUseInfo);
                    } else if (msgType == 7) {
                        AlGamedataMessenger.AlGameTaskInfo alGameTaskInfo = AlGamedataMessenger.AlGameTaskInfo.parseFrom(body);
                        request = createMessage(messageId, msgType, alGameTaskInfo);
                    } else if (msgType == 8) {
                        AlGamedataMessenger.AlAppDownloadInfo alAppDownloadInfo = AlGamedataMessenger.AlAppDownloadInfo.parseFrom(body);
                        request = createMessage(messageId, msgType, alAppDownloadInfo);
                    } else if (msgType == 9) {
                        AlGamedataMessenger.AlSelfEventInfo alSelfEventInfo = AlGamedataMessenger.AlSelfEventInfo.parseFrom(body);
                        request = createMessage(messageId, msgType, alSelfEventInfo);
                    }
                }

            } catch (Exception e) {
                Log.e(e.getMessage());
            }
        }
        return request;
    }

    /**
     * Performs the same check as decodeMessage. It leaves the position at 2 when at least two
     * bytes remain, and at 0 otherwise.
     */
    private static boolean checkHeader(int messageId, IoBuffer buf) {
        boolean headerSuccess = false;
        buf.position(0);
        if (buf.remaining() >= 2) {
            short mLen = buf.getShort(0);
            Log.v("AlMessageHelper body_length -->>" + mLen);
            int _msgId = buf.getInt(4);
            Log.v("AlMessageHelper _msgId -->>" + _msgId);
            buf.position(2);
            if (buf.remaining() == mLen &&
                    _msgId == messageId) {
                headerSuccess = true;
            }
        }
        return headerSuccess;
    }

    /**
     * Unlike decodeMessage, this does not catch, so an InvalidProtocolBufferException reaches the
     * caller; an unknown type still returns null.
     */
    private static MessageRequest parseBody(int messageId, int msgType, byte[] messageBytes) throws InvalidProtocolBufferException {
        MessageRequest request = null;
        int bodyLen = messageBytes.length - 12;
        byte[] body = new byte[bodyLen];
        System.arraycopy(messageBytes, 12, body, 0, bodyLen);
        if (msgType == 1) {
            AlGamedataMessenger.AlGameStatus gameStatus = AlGamedataMessenger.AlGameStatus.parseFrom(body);
            request = createMessage(messageId, msgType, gameStatus);
        } else if (msgType == 2) {
            AlGamedataMessenger.AlAccountInfo accountInfo = AlGamedataMessenger.AlAccountInfo.parseFrom(body);
            request = createMessage(messageId, msgType, accountInfo);
        } else if (msgType == 3) {
            AlGamedataMessenger.AlChargeInfo chargeInfo = AlGamedataMessenger.AlChargeInfo.parseFrom(body);
            request = createMessage(messageId, msgType, chargeInfo);
        } else if (msgType == 4) {
            AlGamedataMessenger.AlRewardInfo rewardInfo = AlGamedataMessenger.AlRewardInfo.parseFrom(body);
            request = createMessage(messageId, msgType, rewardInfo);
        } else if (msgType == 5) {
            AlGamedataMessenger.AlPurchaseInfo purchaseInfo = AlGamedataMessenger.AlPurchaseInfo.parseFrom(body);
            request = createMessage(messageId, msgType, purchaseInfo);
        } else if (msgType == 6) {
            AlGamedataMessenger.AlPropsUseInfo alPropsUseInfo = AlGamedataMessenger.AlPropsUseInfo.parseFrom(body);
            request = createMessage(messageId, msgType, alPropsUseInfo);
        } else if (msgType == 7) {
            AlGamedataMessenger.AlGameTaskInfo alGameTaskInfo = AlGamedataMessenger.AlGameTaskInfo.parseFrom(body);
            request = createMessage(messageId, msgType, alGameTaskInfo);
        } else if (msgType == 8) {
            AlGamedataMessenger.AlAppDownloadInfo alAppDownloadInfo = AlGamedataMessenger.AlAppDownloadInfo.parseFrom(body);
            request = createMessage(messageId, msgType, alAppDownloadInfo);
        } else if (msgType == 9) {
            AlGamedataMessenger.AlSelfEventInfo alSelfEventInfo = AlGamedataMessenger.AlSelfEventInfo.parseFrom(body);
            request = createMessage(messageId, msgType, alSelfEventInfo);
        }
        return request;
    }

    /**
     * The caller's message id becomes the sequence number and the wire type the message type,
     * matching how RequestManager keys requests by sequence number.
     */
    private static MessageRequest createMessage(int messageId, int msgType, GeneratedMessageLite msg) {
        MessageRequest messageRequest = MessageRequest.obtain();
        messageRequest.setSequenceNumber(messageId);
        messageRequest.setMessageType(msgType);
        messageRequest.setMessage(msg);
        return messageRequest;
    }

    /**
     * Requires at least 12 bytes; a shorter array gives a negative size and throws.
     */
    private static byte[] stripHeader(byte[] messageBytes) {
        int bodyLen = messageBytes.length - 12;
        byte[] body = new byte[bodyLen];
        System.arraycopy(messageBytes, 12, body, 0, bodyLen);
        return body;
    }
}
