/*
 * Launches the launcher activity and checks that MainActivity, CUserDefined and Hub2AvatarManager
 * all hold that same instance, that the hub has been created and that the session start has been
 * logged. It then presses back and expects nativeBackButtonCB() as the only output.
 */
package com.daldavel.heroeswar.android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.daldavel.peppermint.HubBridge;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** Starts the launcher activity as Android does; the README's start command runs this test. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launcherComesUpAndPassesBackToTheGame() {
		ActivityController<com.welberex.heroeswar.google.MainActivity> controller =
				Robolectric.buildActivity(com.welberex.heroeswar.google.MainActivity.class).setup();
		com.welberex.heroeswar.google.MainActivity activity = controller.get();
		// Runs work posted during startup before any of the checks.
		ShadowLooper.idleMainLooper();

		assertSame(activity, MainActivity.mainactivity);
		assertSame(activity, CUserDefined.mainactivity);
		assertSame(activity, Hub2AvatarManager.getContext());
		assertNotNull(HubBridge.getPeppermint());
		assertTrue(ShadowLog.getLogsForTag("dmix").stream().anyMatch(l -> l.msg.equals("onSessionStated")));

		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Captures standard output so the callback line can be compared exactly.
		System.setOut(new PrintStream(out, true));
		try {
			// Returning true means the activity consumed the back key instead of letting the
			// system close it.
			assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		} finally {
			System.setOut(stdout);
		}
		assertEquals("nativeBackButtonCB()", out.toString().trim());
		// Printed again after the real stream is restored, so the callback line appears in the
		// run's own output.
		System.out.println(out.toString().trim());
	}
}
