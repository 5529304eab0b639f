package com.duoku.platform.single;

import android.app.Activity;
import android.util.Log;

import com.duoku.platform.single.callback.IDKSDKCallBack;
import com.duoku.platform.single.item.DKCMMMData;

/** Stand-in for the DuoKu platform (pay, pause and exit screens): logs each call and answers its callback. */
public class DKPlatform {
	private static final DKPlatform INSTANCE = new DKPlatform();

	public static DKPlatform getInstance() {
		return INSTANCE;
	}

	public void init(Activity activity, boolean debug, DKPlatformSettings.SdkMode mode, DKCMMMData data, Object extra, IDKSDKCallBack callback) {
		answer(callback, "init " + mode + " app " + data.appId + " skin " + data.skin + " debug " + debug);
	}

	public void bdgamePause(Activity activity, IDKSDKCallBack callback) {
		answer(callback, "pause");
	}

	public void bdgameExit(Activity activity, IDKSDKCallBack callback) {
		answer(callback, "exit");
	}

	public void stopSuspenstionService(Activity activity) {
		Log.i("DKPlatform", "stopSuspenstionService");
	}

	private void answer(IDKSDKCallBack callback, String response) {
		Log.i("DKPlatform", response);
		if (callback != null) {
			callback.onResponse(response);
		}
	}
}
