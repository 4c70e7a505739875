/*
 * Maps a wire number to its AlUserGenderDef constant by delegating to that enum's valueOf, as
 * protobuf lite's EnumLiteMap interface expects.
 */
package com.dh.gamedatasdk.net.tcp.request;

import com.google.protobuf.Internal;

class AlUserGenderDefValueMap implements Internal.EnumLiteMap<AlGamedataMessenger.AlUserGenderDef> {
    @Override
    public AlGamedataMessenger.AlUserGenderDef findValueByNumber(int number) {
        return AlGamedataMessenger.AlUserGenderDef.valueOf(number);
    }
}
