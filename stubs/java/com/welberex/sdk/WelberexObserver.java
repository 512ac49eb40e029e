/*
 * Stand-in for the Welberex ad SDK's observer interface.
 */
package com.welberex.sdk;

import com.welberex.sdk.model.WelberexAnchor;
import com.welberex.sdk.model.WelberexCompletedOffer;
import com.welberex.sdk.model.WelberexSession;

public interface WelberexObserver {
	boolean onOfferCompleted(WelberexCompletedOffer completedOffer);

	void onError(WelberexException exception);

	void onAnchorShown(String externalSuccessfullyId, WelberexAnchor anchor);

	void onAnchorCompleted(String externalSuccessfullyId, WelberexAnchor anchor);

	void onSessionStarted(WelberexSession session);
}
