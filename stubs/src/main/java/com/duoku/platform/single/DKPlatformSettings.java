package com.duoku.platform.single;

/** Stand-in for the DuoKu platform's settings. */
public class DKPlatformSettings {
	public enum SdkMode {
		SDK_PAY
	}
}
