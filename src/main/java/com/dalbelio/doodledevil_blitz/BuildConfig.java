package com.dalbelio.doodledevil_blitz;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.dalbelio.doodledevil_blitz";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 10341018;
    public static final String VERSION_NAME = "1.0.18";
}
