/*
 * Error codes passed as errno to OnFailure when a response body fails to parse or parses to null.
 */
package com.dh.emulatorsdk.common;

public class EmulatorErr {
    /**json解析失败*/
    public final static int ERR_EMULATOR_PLAYER_PARSE=-2000;
    /**玩家返回为0*/
    public final static int ERR_EMULATOR_PLAYER_NULL=-2001;
    /**session解析失败*/
    public final static int ERR_EMULATOR_SESSION_PARSE=-2002;
    /**session为null*/
    public final static int ERR_EMULATOR_SESSION_NULL=-2003;
}
