/*
 * Fixed identifiers for the emulator source: a numeric source type and a platform identifier
 * string.
 */
package com.dh.emulatorsdk.common;

public class Constants {
    /**来源*/
    public final static int EMULATOR_SOURCETYPE=4;
    /**游戏平台标识识别*/
    public final static String EMULATOR_IDENTIFY="DHPLAYER-ES";
}
