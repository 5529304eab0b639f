/*
 * On creation, reads the Duoku app id, key, skin and debug mode from AppConfig and starts
 * DKPlatform in pay mode with them, reporting through an InitCallback bound to this activity.
 */
package com.billing.sdkplus.activity;

import android.app.Activity;
import android.os.Bundle;

import com.billing.sdkplus.f.LogHelper;
import com.billing.sdkplus.f.AppConfig;
import com.duoku.platform.single.DKPlatform;
import com.duoku.platform.single.DKPlatformSettings;
import com.duoku.platform.single.item.DKCMMMData;

public class DuoKu3KActivity extends Activity {
	static final String TAG = DuoKu3KActivity.class.getName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppConfig appConfig = new AppConfig(this);
		String appId = appConfig.getDuokuAppId();
		String appKey = appConfig.getDuokuAppKey();
		int skin = appConfig.getDuokuSkin();
		// Debug is on only when the mode is exactly "0"; null or any other value turns it off.
		final boolean isdebug = "0".equals(appConfig.getDebugMode());

		LogHelper.debug(TAG, "百度多酷初始化操作！");
		DKCMMMData dk = new DKCMMMData(appId, appKey);
		// The skin must be set before dk is passed to init.
		dk.setSKIN(skin);
		DKPlatform.getInstance().init(this, isdebug, DKPlatformSettings.SdkMode.SDK_PAY, dk, null, new InitCallback(this));
	}
}
