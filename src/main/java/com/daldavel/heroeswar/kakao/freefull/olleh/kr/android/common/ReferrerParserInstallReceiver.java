/*
 * Stores install-referrer data for acquisition tracking. onReferralEvent URL-decodes the intent's
 * referrer extra, marks the event type as Ad, and splits the text on dots. Fields 1 to 3 reach
 * both the inherited subtype setters and the shared preferences file as st1 to st3. The entry
 * is_ucc is set to yes, and a single commit writes all edits.
 */
package com.daldavel.heroeswar.kakao.freefull.olleh.kr.android.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.kontagent.InstallReceiver;

import java.net.URLDecoder;
import java.util.Map;

public class ReferrerParserInstallReceiver extends InstallReceiver {

	@Override
    public void onReferralEvent(Context context, Intent referrerIntent, Map<String, String> referrerExtras)
    {
		String mReferrerString = referrerIntent.getStringExtra("referrer");
		// A missing referrer stores no subtype, and a malformed percent escape is left undecoded.
		String decodedString = mReferrerString == null ? "" : mReferrerString;
		try {
			decodedString = URLDecoder.decode(decodedString);
		} catch (IllegalArgumentException e) {
		}
		
	   SharedPreferences preferences = context.getSharedPreferences("kontagent_mobile_aquisition", Context.MODE_MULTI_PROCESS);
	   SharedPreferences.Editor editor = preferences.edit();
	   
	   setReferrerEventType(context, ReferrerEventType.Ad);
	   
	   // The first field is never stored. For "src.c1.c2.c3.c4", only c1, c2 and c3 are kept, and
	   // c4 is dropped. Keys whose field is absent keep their previous values.
	   String[] subtypes = decodedString.split("\\.");
	   if(subtypes.length >= 2) {
		   setReferrerEventSubtype1(context, subtypes[1]);
		   editor.putString("st1",subtypes[1]);
	   }
	   if(subtypes.length >= 3) {
		   setReferrerEventSubtype2(context, subtypes[2]);
		   editor.putString("st2",subtypes[2]);
	   }
	   if(subtypes.length >= 4) {
		   setReferrerEventSubtype3(context, subtypes[3]);
		   editor.putString("st3",subtypes[3]);
	   }
	   
	   editor.putString("is_ucc", "yes");
	   editor.commit();
    }
}
