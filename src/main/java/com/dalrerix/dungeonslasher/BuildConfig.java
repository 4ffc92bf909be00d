package com.dalrerix.dungeonslasher;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dalrerix.dungeonslasher";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 774;
  public static final String VERSION_NAME = "0.000.0";
}
