/*
 * Maps a wire number to its AlAccountTypeDef constant by delegating to that enum's valueOf, as
 * protobuf lite's EnumLiteMap interface expects.
 */
package com.dh.gamedatasdk.net.tcp.request;

import com.google.protobuf.Internal;

class AlAccountTypeDefValueMap implements Internal.EnumLiteMap<AlGamedataMessenger.AlAccountTypeDef> {
    @Override
    public AlGamedataMessenger.AlAccountTypeDef findValueByNumber(int number) {
        return AlGamedataMessenger.AlAccountTypeDef.valueOf(number);
    }
}
