package com.evtelix.demo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.ptg.zwxxdzz.bilibili";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "bilibiliNoAd";
  public static final int VERSION_CODE = 108;
  public static final String VERSION_NAME = "1.1.108";
}
