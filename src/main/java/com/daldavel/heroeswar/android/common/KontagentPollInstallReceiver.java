/*
 * Runs once on the app's first run, off the main thread, and waits for the install referrer
 * receiver to fill the shared "kontagent_mobile_aquisition" preferences. If the "is_ucc" marker
 * appears within five seconds, it reports an undirected communication click of type "ad" with the
 * stored "st1" to "st3" subtypes. A heartbeat follows in either case.
 */
package com.daldavel.heroeswar.android.common;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.kontagent.Kontagent;

import java.util.HashMap;
import java.util.Map;

class KontagentPollInstallReceiver extends AsyncTask<Void, Void, Void>{
	
	/**
	 * Static, so each new instance overwrites the context that every instance uses.
	 */
	static ContextWrapper _contextWrapper;
	
	public KontagentPollInstallReceiver(ContextWrapper contextWrapper){
		_contextWrapper = contextWrapper;
	}
	
	@Override
	protected Void doInBackground(Void... v) {
		if (Kontagent.isFirstRun())
    	{
			SharedPreferences p = _contextWrapper.getSharedPreferences("kontagent_mobile_aquisition", Context.MODE_MULTI_PROCESS);
			boolean didFind = false;
			long time = System.currentTimeMillis();
			// Wait up to 5 seconds for the install referrer to be stored
			try {
				while (System.currentTimeMillis() < time + 5000) {
					String isUCC = p.getString("is_ucc", null);
					if (isUCC != null) {
						didFind = true;
						break;
					}
	    			// Checks every 100 ms, so about 50 reads at most before the deadline.
	    			Thread.sleep(100);
	    		}
	    	} catch (InterruptedException e) {
				// An interrupt ends the wait early, with didFind still false unless the marker was
				// already seen.
				e.printStackTrace();
			}
	    	
			Map<String, String> apaParams = new HashMap<String, String>();
			String su = Kontagent.generateUniqueTrackingTag().substring(8);
			
	    	if (didFind) {
	    		Map<String, String> uccParams = new HashMap<String, String>();
	    		apaParams.put("su", su);
	        	uccParams.put("su", su);
	            for (String subtypeId : new String[] { "st1", "st2", "st3" } ) {
	    			String subtype = p.getString(subtypeId, null);
	    			if (subtype != null)
	    				uccParams.put(subtypeId, subtype);
	    		}
	            // The click is sent only when at least one subtype was stored, that is, when the
	            // referrer had two or more dot-separated parts.
	            if (uccParams.get("st1") != null) {
	        		Kontagent.undirectedCommunicationClick(false, "ad", uccParams);
	            }
	    	}
	    	
			// Sent on every first run, whether or not a referrer arrived.
			Kontagent.heartbeat();
    	}
		
		return null;
	}

}
