/*
 * Maps a wire number to its AlMsgProto constant by delegating to that enum's valueOf, as protobuf
 * lite's EnumLiteMap interface expects.
 */
package com.dh.gamedatasdk.net.tcp.request;

import com.google.protobuf.Internal;

class AlMsgProtoValueMap implements Internal.EnumLiteMap<AlGamedataMessenger.AlMsgProto> {
    @Override
    public AlGamedataMessenger.AlMsgProto findValueByNumber(int number) {
        return AlGamedataMessenger.AlMsgProto.valueOf(number);
    }
}
