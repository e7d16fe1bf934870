package com.calroria.rbe;

public final class BuildConfig {
  public static final boolean debug = false;
  public static final String packageName = "com.calroria.rbe";
  public static final String buildType = "release";
  public static final String flavor = "";
  public static final int versionCode = 1909261247;
  public static final String versionName = "v1.0.8";
}
