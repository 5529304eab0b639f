package com.duoku.platform.single.callback;

/** Stand-in for the DuoKu platform's callback. */
public interface IDKSDKCallBack {
	void onResponse(String response);
}
