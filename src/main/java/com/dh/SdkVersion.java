package com.dh;

/** Version of the login SDK, answered to the login page. */
public final class SdkVersion {
    /**
     * Answered verbatim whenever the login page asks for the SDK version.
     */
    public static final String VERSION = "2.1";
}
