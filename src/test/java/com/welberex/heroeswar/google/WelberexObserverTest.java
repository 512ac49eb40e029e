/*
 * Starts MainActivity under Robolectric and checks that its Welberex observer returns false for a
 * completed offer.
 */
package com.welberex.heroeswar.google;

import static org.junit.Assert.assertFalse;

import com.welberex.sdk.model.WelberexCompletedOffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher's Welberex observer; LaunchTest shows it hearing the session. */
@RunWith(RobolectricTestRunner.class)
public class WelberexObserverTest {

	@Test
	public void completedOffersAreDeclined() {
		// setup() runs the activity through create, start and resume, so fields set in those
		// callbacks exist before the assertion.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertFalse(activity.hwWelberexObserver.onOfferCompleted(new WelberexCompletedOffer()));
	}
}
