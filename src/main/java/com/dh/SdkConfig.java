package com.dh;

/** Version of the pay SDK, sent with each pay page request. */
public final class SdkConfig {
    /**
     * Sent verbatim with each pay page request, so a change reaches all of them.
     */
    public static final String VERSION = "2.1";
}
