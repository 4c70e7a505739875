/*
 * Maps a wire number to its AlChargeStateDef constant by delegating to that enum's valueOf, as
 * protobuf lite's EnumLiteMap interface expects.
 */
package com.dh.gamedatasdk.net.tcp.request;

import com.google.protobuf.Internal;

class AlChargeStateDefValueMap implements Internal.EnumLiteMap<AlGamedataMessenger.AlChargeStateDef> {
    @Override
    public AlGamedataMessenger.AlChargeStateDef findValueByNumber(int number) {
        return AlGamedataMessenger.AlChargeStateDef.valueOf(number);
    }
}
