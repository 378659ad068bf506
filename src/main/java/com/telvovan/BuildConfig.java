package com.telvovan;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.telvovan";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ETC";
  public static final int VERSION_CODE = 20400;
  public static final String VERSION_NAME = "2.0.4";
}
