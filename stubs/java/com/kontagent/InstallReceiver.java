/*
 * Stand-in for the Kontagent SDK's install referrer receiver: it hands each broadcast and its
 * extras to onReferralEvent and logs the referrer event that subclasses set.
 */
package com.kontagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public abstract class InstallReceiver extends BroadcastReceiver {

	public enum ReferrerEventType { Ad }

	@Override
	public void onReceive(Context context, Intent intent) {
		Map<String, String> extras = new HashMap<String, String>();
		if (intent.getExtras() != null) {
			for (String key : intent.getExtras().keySet()) {
				extras.put(key, String.valueOf(intent.getExtras().get(key)));
			}
		}
		onReferralEvent(context, intent, extras);
	}

	public abstract void onReferralEvent(Context context, Intent intent, Map<String, String> extras);

	public void setReferrerEventType(Context context, ReferrerEventType type) {
		Log.i(Kontagent.TAG, "referrer type " + type);
	}

	public void setReferrerEventSubtype1(Context context, String subtype) {
		Log.i(Kontagent.TAG, "referrer st1 " + subtype);
	}

	public void setReferrerEventSubtype2(Context context, String subtype) {
		Log.i(Kontagent.TAG, "referrer st2 " + subtype);
	}

	public void setReferrerEventSubtype3(Context context, String subtype) {
		Log.i(Kontagent.TAG, "referrer st3 " + subtype);
	}
}
