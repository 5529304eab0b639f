package com.billing.sdkplus.callback;

/** Stand-in for the billing SDK's gift code callback. */
public interface VerifyCallback {
	void verifyResult(String vendor, String value, String type);
}
