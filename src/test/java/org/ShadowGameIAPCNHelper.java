/*
 * Under Robolectric, the three static methods of org.GameIAPCNHelper run here instead; each turns
 * its name and arguments into one string and passes it to record, which prints it and appends it
 * to calls in call order.
 */
package org;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** The native game behind GameIAPCNHelper: records and prints each call it gets. */
@Implements(className = "org.GameIAPCNHelper")
public class ShadowGameIAPCNHelper {
	/**
	 * Static, so it is shared by every test in the JVM; nothing here clears it, so entries from
	 * earlier tests stay in it.
	 */
	public static final List<String> calls = new ArrayList<>();

	private static void record(String call) {
		System.out.println("native game <- " + call);
		calls.add(call);
	}

	@Implementation
	public static void onGiftRequestCall(int iSucc, int iSet, int iCode) {
		record("onGiftRequestCall(" + iSucc + "," + iSet + "," + iCode + ")");
	}

	@Implementation
	public static void onIAPResoultCall(int itype, int iSucc, int iCode) {
		record("onIAPResoultCall(" + itype + "," + iSucc + "," + iCode + ")");
	}

	@Implementation
	public static void onIAPProdectsCall(int num, String sProdect, int iOperate) {
		record("onIAPProdectsCall(" + num + ",\"" + sProdect + "\"," + iOperate + ")");
	}
}
