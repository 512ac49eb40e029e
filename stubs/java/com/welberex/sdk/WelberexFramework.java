/*
 * Stand-in for the Welberex ad SDK: it shows no ads. startSession answers onSessionStarted, on the
 * main thread, to the observers registered when the answer arrives.
 */
package com.welberex.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.welberex.sdk.model.WelberexSession;

import java.util.ArrayList;
import java.util.List;

public class WelberexFramework {
	private static final String TAG = "Welberex";
	private static final WelberexFramework shared = new WelberexFramework();

	private final List<WelberexObserver> observers = new ArrayList<WelberexObserver>();

	public static WelberexFramework sharedFramework() {
		return shared;
	}

	public void onCreate(Activity activity, String appId, String appKey) {
		Log.i(TAG, "onCreate " + appId);
	}

	public void onStart(Activity activity) {
		Log.i(TAG, "onStart");
	}

	public void onStop(Activity activity) {
		Log.i(TAG, "onStop");
	}

	public void onDestroy(Activity activity) {
		Log.i(TAG, "onDestroy");
	}

	public void startSession() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				WelberexSession session = new WelberexSession();
				for (WelberexObserver observer : new ArrayList<WelberexObserver>(observers)) {
					observer.onSessionStarted(session);
				}
			}
		});
	}

	public void registerObserver(WelberexObserver observer) {
		observers.add(observer);
	}

	public void unregisterObserver(WelberexObserver observer) {
		observers.remove(observer);
	}
}
