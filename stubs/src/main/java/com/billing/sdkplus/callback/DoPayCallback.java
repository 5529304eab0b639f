package com.billing.sdkplus.callback;

/** Stand-in for the billing SDK's payment callback. */
public interface DoPayCallback {
	void doPayResult(String code, String price, String payCode);
}
