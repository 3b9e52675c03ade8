package com.fenlarex.android.androidpaper;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.fenlarex.android.newafrican";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "newafrican";
  public static final int VERSION_CODE = 117;
  public static final String VERSION_NAME = "3.7.2";
}
