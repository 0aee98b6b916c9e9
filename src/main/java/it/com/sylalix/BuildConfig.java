package it.com.sylalix;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
    public final static String APPLICATION_ID = "kuba.com.it.android_kuba";
    public final static String BUILD_TYPE = "debug";
    public final static String FLAVOR = "yingyonghui";
    public final static int VERSION_CODE = 1;
    public final static String VERSION_NAME = "1.0";
}
