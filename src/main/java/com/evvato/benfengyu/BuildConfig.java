package com.evvato.benfengyu;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
