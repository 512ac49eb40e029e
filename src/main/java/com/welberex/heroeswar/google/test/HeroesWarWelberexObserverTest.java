/*
 * Handles Welberex SDK callbacks for the test build only by logging. Anchor shows and session
 * starts go to the "dmix" tag, and every other callback does nothing.
 */
package com.welberex.heroeswar.google.test;

import android.util.Log;

import com.welberex.sdk.WelberexException;
import com.welberex.sdk.WelberexObserver;
import com.welberex.sdk.model.WelberexAnchor;
import com.welberex.sdk.model.WelberexCompletedOffer;
import com.welberex.sdk.model.WelberexSession;

class HeroesWarWelberexObserverTest implements WelberexObserver {

	@Override
	public boolean onOfferCompleted(WelberexCompletedOffer completedOffer) {
		// Returns false for every completed offer without reading it.
		return false;
	}

	@Override
	public void onError(WelberexException exception) {

	}

	@Override
	public void onAnchorShown(String externalSuccessfullyId,
			WelberexAnchor anchor) {
		// Logs only the external id, and the anchor is ignored.
		Log.d("dmix", "Shown " + externalSuccessfullyId);
	}

	@Override
	public void onAnchorCompleted(String externalSuccessfullyId,
			WelberexAnchor anchor) {

	}

	@Override
	public void onSessionStarted(WelberexSession session) {
		// Logs the start of each session without reading the session object.
		Log.d("dmix", "onSessionStated");
	}
}
