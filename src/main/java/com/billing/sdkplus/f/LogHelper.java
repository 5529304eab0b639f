/*
 * Sends debug messages to Android's Log.d under the given tag.
 */
package com.billing.sdkplus.f;

import android.util.Log;

public class LogHelper {
	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}
}
