package com.duoku.platform.single.item;

/** Stand-in for the DuoKu platform's app data: app id, key and skin. */
public class DKCMMMData {
	public final String appId;
	public final String appKey;
	public int skin;

	public DKCMMMData(String appId, String appKey) {
		this.appId = appId;
		this.appKey = appKey;
	}

	public void setSKIN(int skin) {
		this.skin = skin;
	}
}
