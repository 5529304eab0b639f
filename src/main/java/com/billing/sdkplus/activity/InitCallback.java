/*
 * Handles the SDK's init answer by logging it and then closing the activity it was given.
 */
package com.billing.sdkplus.activity;

import android.app.Activity;

import com.billing.sdkplus.f.LogHelper;
import com.duoku.platform.single.callback.IDKSDKCallBack;

public class InitCallback implements IDKSDKCallBack {
	private final Activity activity;

	public InitCallback(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String response) {
		LogHelper.debug(DuoKu3KActivity.TAG, "init: " + response);
		// This runs on every response, success or not.
		activity.finish();
	}
}
