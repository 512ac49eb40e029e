/*
 * Handles the install referrer broadcast. It marks the referral as an Ad event and passes the
 * decoded referrer's dot-separated parts to the Kontagent receiver as up to three subtypes. The
 * same subtypes, plus an "is_ucc" marker, go into the multi-process preferences that the first-run
 * poller reads.
 */
package com.daldavel.heroeswar.kakao.freefull.google.global.android.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.kontagent.InstallReceiver;

import java.net.URLDecoder;
import java.util.Map;

public class ReferrerParserInstallReceiver extends InstallReceiver {
        @Override
        public void onReferralEvent(Context context, Intent intent, Map<String, String> eventArgs) {
                String referrer = intent.getStringExtra("referrer");
                // Decoding happens before the split, so encoded dots also separate parts. A missing
                // referrer stores no subtype, and a malformed percent escape is left undecoded.
                String decodedReferrer = referrer == null ? "" : referrer;
                try {
                        decodedReferrer = URLDecoder.decode(decodedReferrer);
                } catch (IllegalArgumentException e) {
                }
                
                SharedPreferences p = context.getSharedPreferences("kontagent_mobile_aquisition", Context.MODE_MULTI_PROCESS);
                SharedPreferences.Editor pE = p.edit();
                // The event type is Ad for every referrer, whatever its content.
                this.setReferrerEventType(context, InstallReceiver.ReferrerEventType.Ad);
                
                // Dot-separated referrer: parts 1 to 3 are the event subtypes
                String[] subtypes = decodedReferrer.split("\\.");
                // Part 0 is skipped. For example, "src.camp.blue" gives [src, camp, blue], so
                // st1=camp and st2=blue, and st3 is not written. An empty referrer splits to one
                // part and stores no subtypes, and trailing empty parts such as in "a.b." are
                // dropped by split.
                if (subtypes.length >= 2) {
                        this.setReferrerEventSubtype1(context, subtypes[1]);
                        pE.putString("st1", subtypes[1]);
                }
                if (subtypes.length >= 3) {
                        this.setReferrerEventSubtype2(context, subtypes[2]);
                   pE.putString("st2", subtypes[2]);
                }
                if (subtypes.length >= 4) {
                        this.setReferrerEventSubtype3(context, subtypes[3]);
                   pE.putString("st3", subtypes[3]);
                }
                // Written even when no subtype is stored, so the poller stops waiting but sends no
                // click.
                pE.putString("is_ucc", "yes");
                // commit writes synchronously, so the values are saved before this method returns.
                pE.commit();
        }
}
