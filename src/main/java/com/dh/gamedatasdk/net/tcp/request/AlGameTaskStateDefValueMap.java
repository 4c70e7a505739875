/*
 * Maps a wire number to its AlGameTaskStateDef constant by delegating to that enum's valueOf, as
 * protobuf lite's EnumLiteMap interface expects.
 */
package com.dh.gamedatasdk.net.tcp.request;

import com.google.protobuf.Internal;

class AlGameTaskStateDefValueMap implements Internal.EnumLiteMap<AlGamedataMessenger.AlGameTaskStateDef> {
    @Override
    public AlGamedataMessenger.AlGameTaskStateDef findValueByNumber(int number) {
        return AlGamedataMessenger.AlGameTaskStateDef.valueOf(number);
    }
}
