package com.lorberen.statusdownloader;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
