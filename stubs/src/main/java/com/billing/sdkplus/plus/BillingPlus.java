package com.billing.sdkplus.plus;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.billing.sdkplus.callback.DoPayCallback;
import com.billing.sdkplus.callback.VerifyCallback;

/**
 * Stand-in for the billing SDK: nothing is charged. Answers come later on the main thread and
 * are unpaid (doPay fails, verify refuses the code) unless a test's own call sets them.
 */
public class BillingPlus {
	private static final BillingPlus INSTANCE = new BillingPlus();
	private boolean initFails;
	private String payCode = "1";
	private String verifyVendor = "4";
	private String verifyType = "";

	public static BillingPlus getInstance() {
		return INSTANCE;
	}

	/** For tests only. */
	public void setAnswers(boolean initFails, String payCode, String verifyVendor, String verifyType) {
		this.initFails = initFails;
		this.payCode = payCode;
		this.verifyVendor = verifyVendor;
		this.verifyType = verifyType;
	}

	public void init(Activity activity, boolean landscape) {
		if (initFails) {
			throw new IllegalStateException("billing unavailable");
		}
		Log.i("BillingPlus", "init");
	}

	public void doPay(Activity activity, String product, DoPayCallback callback) {
		Log.i("BillingPlus", "doPay " + product);
		new Handler(Looper.getMainLooper()).post(() -> callback.doPayResult(payCode, "", product));
	}

	public void verify(Activity activity, VerifyCallback callback) {
		new Handler(Looper.getMainLooper()).post(() -> callback.verifyResult(verifyVendor, "", verifyType));
	}

	public void staticsExtrasEvents(Activity activity, String event, String value) {
		Log.i("BillingPlus", "staticsExtrasEvents " + event + " " + value);
	}

	public void onResume(Activity activity) {
		Log.i("BillingPlus", "onResume");
	}

	public void onPause(Activity activity) {
		Log.i("BillingPlus", "onPause");
	}

	public void exit(Activity activity) {
		Log.i("BillingPlus", "exit");
	}
}
