package com.dalmevio.beaver;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.dalmevio.beaver";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "beaver";
  public static final int VERSION_CODE = 42;
  public static final String VERSION_NAME = "1.6.1";
}
