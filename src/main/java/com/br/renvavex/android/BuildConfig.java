package com.br.renvavex.android;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "br.com.renvavex.rotativoaju";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "rotativoaju";
  public static final int VERSION_CODE = 23;
  public static final String VERSION_NAME = "1.7.3";
}
