/*
 * Handles an install-referral callback: it decodes the intent's referrer extra, sets the event
 * type to Ad, and copies dot-separated parts 1 to 3 into both the inherited subtype setters and
 * shared preferences, then flags the install and commits.
 */
package com.daldavel.heroeswar.normal.freefull.google.global.android.common.test;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.kontagent.InstallReceiver;

import java.net.URLDecoder;
import java.util.Map;

public class ReferrerParserInstallReceiver extends InstallReceiver {

	@Override
	public void onReferralEvent(Context context, Intent intent, Map<String, String> eventArgs) {
		String referrerString = intent.getStringExtra("referrer");
		// A missing referrer stores no subtype, and a malformed percent escape is left undecoded.
		String decodeReferrerString = referrerString == null ? "" : referrerString;
		try {
			decodeReferrerString = URLDecoder.decode(decodeReferrerString);
		} catch (IllegalArgumentException e) {
		}
		SharedPreferences pref = context.getSharedPreferences("kontagent_mobile_aquisition", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = pref.edit();
		setReferrerEventType(context, ReferrerEventType.Ad);
		
	    // Referrer is a dot-separated list; parts 1..3 become the event subtypes
	    String[] data = decodeReferrerString.split("\\.");
	    // split drops trailing empty parts, so "x.a.." gives two parts and only st1 ("a") is
	    // written; part 0 is never used.
	    if(data.length >= 2){
	    	setReferrerEventSubtype1(context, data[1]);
	    	editor.putString("st1", data[1]);
	    }
	    if(data.length >= 3){
	    	setReferrerEventSubtype2(context, data[2]);
	    	editor.putString("st2", data[2]);
	    }
	    if(data.length >= 4){
	    	setReferrerEventSubtype3(context, data[3]);
	    	editor.putString("st3", data[3]);
	    }
	    
	    // Written on every event, even when no subtype was found.
	    editor.putString("is_ucc", "yes");
		// Saved synchronously before the method returns.
		editor.commit();
	}
}
