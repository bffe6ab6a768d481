package com.minotec.docbao;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.minotec.docbao";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "minotec";
  public static final int VERSION_CODE = 27;
  public static final String VERSION_NAME = "6.373";
}
