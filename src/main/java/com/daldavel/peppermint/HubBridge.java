package com.daldavel.peppermint;

import android.app.Activity;

/**
 * Holds the hub for the running activity and the listener that its callbacks go through.
 */
public class HubBridge {
	private static Peppermint peppermint = null;
	private static HubCallbackListener callbackListener = null;

	public static void hubInitializeJNI(Activity activity) {
		peppermint = new Peppermint(activity);
	}

	public static void HubCallbackSetListener(HubCallbackListener listener) {
		callbackListener = listener;
	}

	public static Peppermint getPeppermint() {
		return peppermint;
	}
}
