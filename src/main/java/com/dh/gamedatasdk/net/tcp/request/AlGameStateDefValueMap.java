/*
 * Maps a wire number to its AlGameStateDef constant by delegating to that enum's valueOf, as
 * protobuf lite's EnumLiteMap interface expects.
 */
package com.dh.gamedatasdk.net.tcp.request;

import com.google.protobuf.Internal;

class AlGameStateDefValueMap implements Internal.EnumLiteMap<AlGamedataMessenger.AlGameStateDef> {
    @Override
    public AlGamedataMessenger.AlGameStateDef findValueByNumber(int number) {
        return AlGamedataMessenger.AlGameStateDef.valueOf(number);
    }
}
