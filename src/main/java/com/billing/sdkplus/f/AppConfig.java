/*
 * Reads the application's manifest meta-data once, at construction, and answers each setting from
 * it as text, or the skin as an int.
 */
package com.billing.sdkplus.f;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** The billing settings, read from the application's meta-data in the manifest. */
public class AppConfig {
	private Bundle meta;

	public AppConfig(Context context) {
		try {
			meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			LogHelper.debug("AppConfig", e.toString());
		}
		// After this, meta is never null, even when the package lookup failed or there is no
		// meta-data.
		if (meta == null) {
			meta = new Bundle();
		}
	}

	private String get(String key) {
		Object value = meta.get(key);
		// Any value type is turned into its text, and a missing key gives null.
		return value == null ? null : value.toString();
	}

	public String getDuokuAppId() {
		return get("DUOKU_APPID");
	}

	public String getDuokuAppKey() {
		return get("DUOKU_APPKEY");
	}

	public int getDuokuSkin() {
		// Bundle.getInt gives 0 when the key is missing or not an int.
		return meta.getInt("DUOKU_SKIN");
	}

	public String getDebugMode() {
		return get("DEBUG_MODE");
	}
}
