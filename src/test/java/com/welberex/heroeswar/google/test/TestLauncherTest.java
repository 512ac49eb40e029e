/*
 * Launches the test build's MainActivity under Robolectric and drains the main looper, then checks
 * the shared activity reference, the Peppermint bridge, a dmix session log and that completed
 * offers are declined.
 */
package com.welberex.heroeswar.google.test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.daldavel.peppermint.HubBridge;
import com.welberex.sdk.model.WelberexCompletedOffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** The test version's launcher comes up like the main one. */
@RunWith(RobolectricTestRunner.class)
public class TestLauncherTest {

	@Test
	public void comesUpAndItsObserverHearsTheSession() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The stub WelberexFramework posts the session-start callback to the main looper, so
		// anything logged from that callback appears only after queued tasks run.
		ShadowLooper.idleMainLooper();

		assertSame(activity, com.daldavel.heroeswar.android.common.MainActivity.mainactivity);
		assertNotNull(HubBridge.getPeppermint());
		assertTrue(ShadowLog.getLogsForTag("dmix").stream().anyMatch(log -> log.msg.equals("onSessionStated")));
		assertFalse(activity.hwWelberexObserver.onOfferCompleted(new WelberexCompletedOffer()));
	}
}
