package com.beltador.gamelib;

public final class BuildConfig {

    public static final String APPLICATION_ID = "com.beltador.gamelib";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1070200;
    public static final String VERSION_NAME = "1.7.2";
    public static final boolean DEBUG = false;
    public static final String SDK_VERSION = new String("1.7.2");
    public static final int SDK_VERSION_CODE = Integer.valueOf(1070200);
}
