/*
 * Maps a wire number to its AlAppPlatType constant by delegating to that enum's valueOf, as
 * protobuf lite's EnumLiteMap interface expects.
 */
package com.dh.gamedatasdk.net.tcp.request;

import com.google.protobuf.Internal;

class AlAppPlatTypeValueMap implements Internal.EnumLiteMap<AlGamedataMessenger.AlAppPlatType> {
    @Override
    public AlGamedataMessenger.AlAppPlatType findValueByNumber(int number) {
        return AlGamedataMessenger.AlAppPlatType.valueOf(number);
    }
}
