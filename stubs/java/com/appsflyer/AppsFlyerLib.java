/*
 * Stand-in for the AppsFlyer install tracking SDK: it sends nothing and logs each call.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public class AppsFlyerLib {
	private static String key = null;

	public AppsFlyerLib() {
	}

	public static void setAppsFlyerKey(String appsFlyerKey) {
		key = appsFlyerKey;
	}

	public static void sendTracking(Context context) {
		Log.i("AppsFlyer", "tracking " + context.getPackageName() + " with key " + key);
	}
}
