package com.talletia.zdm.zdmforapp;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.talletia.zdm.zdmforapp";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.0.2104060923";
  public static final String SERVER_ADDR = "https://dm.server.example/mdm/dm";
  public static final boolean OPEN_LOG = true;
  public static final boolean TEST_DEBUG = true;
}
