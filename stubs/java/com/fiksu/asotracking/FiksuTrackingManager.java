/*
 * Stand-in for the Fiksu tracking SDK: it sends nothing and logs the call.
 */
package com.fiksu.asotracking;

import android.app.Application;
import android.util.Log;

public class FiksuTrackingManager {
	public static void initialize(Application application) {
		Log.i("Fiksu", "initialize " + application.getPackageName());
	}
}
