package com.talletia.sports;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.talletia.sports";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ZTEInternal";
  public static final int VERSION_CODE = 110018;
  public static final String VERSION_NAME = "11.0.010.008.2104081519";
  public static final boolean IS_TEST = false;
  public static final String FLAVOR_area = "Internal";
  public static final String FLAVOR_manufacturer = "ZTE";
  public static final String HEALTH_CLOUD_HTTP_URL = "";
  public static final String FIT_CLOUD_HTTP_URL = "";
  public static final String WEBVIEW_POLICY_PATH = "";
  public static final String WEBVIEW_AGREMENT_PATH = "";
  public static final String LOGIN_APP_ID = "";
  public static final String LOGIN_APP_KEY = "";
  public static final String LOGIN_APP_SECRET = "";
}
