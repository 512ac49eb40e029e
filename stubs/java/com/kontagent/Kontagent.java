/*
 * Stand-in for the Kontagent analytics SDK: it sends nothing and logs each event that it is
 * given under the tag "Kontagent". It keeps no install history, so every run is its first.
 */
package com.kontagent;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class Kontagent {
	static final String TAG = "Kontagent";

	public static boolean isFirstRun() {
		return true;
	}

	public static String generateUniqueTrackingTag() {
		return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
	}

	public static void undirectedCommunicationClick(boolean hasResulted, String type, Map<String, String> params) {
		Log.i(TAG, "ucc " + hasResulted + " " + type + " " + new TreeMap<String, String>(params));
	}

	public static void heartbeat() {
		Log.i(TAG, "heartbeat");
	}
}
