/*
 * Maps a wire number to its AlReportRetDef constant by delegating to that enum's valueOf, as
 * protobuf lite's EnumLiteMap interface expects.
 */
package com.dh.gamedatasdk.net.tcp.request;

import com.google.protobuf.Internal;

class AlReportRetDefValueMap implements Internal.EnumLiteMap<AlGamedataMessenger.AlReportRetDef> {
    @Override
    public AlGamedataMessenger.AlReportRetDef findValueByNumber(int number) {
        return AlGamedataMessenger.AlReportRetDef.valueOf(number);
    }
}
