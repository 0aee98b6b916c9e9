package kuba.com.it.android_kuba;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "kuba.com.it.android_kuba";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "wandoujia";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "1.4";
}
