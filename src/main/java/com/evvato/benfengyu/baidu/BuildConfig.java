package com.evvato.benfengyu.baidu;

public final class BuildConfig {
	public static final boolean DEBUG = false;
}
