package com.zalretor.hardtime.mi;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
