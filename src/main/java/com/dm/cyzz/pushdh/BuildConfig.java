package com.dm.cyzz.pushdh;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.dm.cyzz.pushdhofficial";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "sampleCoOfficial";
    public static final int VERSION_CODE = 380;
    public static final String VERSION_NAME = "2.1";
    public static final boolean LOG_DEBUG = false;
}
