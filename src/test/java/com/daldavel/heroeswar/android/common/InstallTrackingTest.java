/*
 * Checks that each install-referrer receiver splits the referrer on dots and stores parts one to
 * three as st1 to st3, along with is_ucc. It then checks that the poll started at launch reads
 * those values and logs a click event followed by a heartbeat, or only the heartbeat when no
 * subtypes were stored. Shared preferences carry the values from receiver to poll. The last test
 * checks that each expansion alarm receiver starts the downloader service of its own package.
 */
package com.daldavel.heroeswar.android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Install referrers, the Kontagent poll that reads them, and the expansion download alarm. */
@RunWith(RobolectricTestRunner.class)
public class InstallTrackingTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The same preferences file that the receivers write and the poll reads.
	 */
	private final SharedPreferences stored = app.getSharedPreferences("kontagent_mobile_aquisition", Context.MODE_MULTI_PROCESS);

	/**
	 * One receiver for each package variant and its test variant, and each must store values the
	 * same way.
	 */
	private static final BroadcastReceiver[] REFERRER_RECEIVERS = {
			new com.daldavel.heroeswar.kakao.freefull.google.global.android.common.ReferrerParserInstallReceiver(),
			new com.daldavel.heroeswar.kakao.freefull.google.global.android.common.test.ReferrerParserInstallReceiver(),
			new com.daldavel.heroeswar.kakao.freefull.olleh.kr.android.common.ReferrerParserInstallReceiver(),
			new com.daldavel.heroeswar.kakao.freefull.olleh.kr.android.common.test.ReferrerParserInstallReceiver(),
			new com.daldavel.heroeswar.kakao.freefull.tstore.kr.android.common.ReferrerParserInstallReceiver(),
			new com.daldavel.heroeswar.kakao.freefull.tstore.kr.android.common.test.ReferrerParserInstallReceiver(),
			new com.daldavel.heroeswar.normal.freefull.google.global.android.common.ReferrerParserInstallReceiver(),
			new com.daldavel.heroeswar.normal.freefull.google.global.android.common.test.ReferrerParserInstallReceiver(),
			new com.daldavel.heroeswar.normal.freefull.cmccmm.cn.android.common.ReferrerParserInstallReceiver(),
			new com.daldavel.heroeswar.normal.freefull.cmccmm.cn.android.common.test.ReferrerParserInstallReceiver() };

	private static Intent referrer(String referrer) {
		return new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer);
	}

	@Test
	public void everyReferrerReceiverStoresSubtypesOneToThree() {
		for (BroadcastReceiver receiver : REFERRER_RECEIVERS) {
			String name = receiver.getClass().getName();
			// Cleared before each case so values from the previous referrer cannot satisfy the
			// checks.
			stored.edit().clear().commit();
			// "a.b.c.d.e" stores b, c and d as st1 to st3, so the first part is skipped.
			receiver.onReceive(app, referrer("a.b.c.d.e"));
			assertEquals(name, "b", stored.getString("st1", null));
			assertEquals(name, "c", stored.getString("st2", null));
			assertEquals(name, "d", stored.getString("st3", null));
			assertEquals(name, "yes", stored.getString("is_ucc", null));

			stored.edit().clear().commit();
			// A referrer without dots stores no subtypes but still sets is_ucc.
			receiver.onReceive(app, referrer("plain"));
			assertNull(name, stored.getString("st1", null));
			assertEquals(name, "yes", stored.getString("is_ucc", null));

			stored.edit().clear().commit();
			// With no referrer extra at all, is_ucc is still set.
			receiver.onReceive(app, new Intent("com.android.vending.INSTALL_REFERRER"));
			assertEquals(name, "yes", stored.getString("is_ucc", null));

			stored.edit().clear().commit();
			// %zz is not a valid percent escape, and the part is stored exactly as written.
			receiver.onReceive(app, referrer("a.b%zz.c"));
			assertEquals(name, "b%zz", stored.getString("st1", null));
			assertEquals(name, "c", stored.getString("st2", null));
		}
	}

	/** Broadcasts the referrer to the manifest's receiver, launches the app and waits for its poll. */
	private List<String> kontagentEventsAfterInstall(String referrer) throws Exception {
		// Reaches whichever receiver the manifest registers for the action, and idling the main
		// looper delivers it.
		app.sendBroadcast(referrer(referrer));
		ShadowLooper.idleMainLooper();
		// Polls that earlier tests left queued read the latest task's context; with the referrer
		// stored there they end at once, so only this test's poll is heard.
		new KontagentPollInstallReceiver(app);
		// A marker queued on the serial executor runs after every task queued before it, so
		// waiting for it lets old polls finish first.
		CountDownLatch earlierPolls = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(earlierPolls::countDown);
		assertTrue(earlierPolls.await(10, TimeUnit.SECONDS));
		// Cleared so only the events from this launch are read.
		ShadowLog.clear();
		ExecutorService tasks = Executors.newCachedThreadPool();
		// The launch's AsyncTasks run on this pool, so waiting for the pool waits for the poll.
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		Robolectric.buildActivity(com.welberex.heroeswar.google.MainActivity.class).setup();
		tasks.shutdown();
		assertTrue(tasks.awaitTermination(10, TimeUnit.SECONDS));
		// Lines starting with referrer are dropped, leaving only the events that were sent.
		return ShadowLog.getLogsForTag("Kontagent").stream().map(log -> log.msg)
				.filter(msg -> !msg.startsWith("referrer")).collect(Collectors.toList());
	}

	@Test
	public void firstRunSendsTheClickWithStoredSubtypesThenTheHeartbeat() throws Exception {
		List<String> events = kontagentEventsAfterInstall("a.b.c.d");
		assertEquals(2, events.size());
		// The click carries the stored subtypes plus an su of eight word characters, and the
		// heartbeat follows.
		assertTrue(events.get(0), events.get(0).matches("ucc false ad \\{st1=b, st2=c, st3=d, su=\\w{8}\\}"));
		assertEquals("heartbeat", events.get(1));
	}

	@Test
	public void withoutSubtypeOnlyTheHeartbeatIsSent() throws Exception {
		// Without subtypes no click is sent, only the heartbeat.
		assertEquals(List.of("heartbeat"), kontagentEventsAfterInstall("plain"));
	}

	@Test
	public void expansionAlarmStartsItsPackagesDownloaderService() {
		// Each alarm receiver starts the downloader service from its own package.
		new com.daldavel.heroeswar.kakao.freefull.google.global.android.common.APKExpansionAlarmReceiver()
				.onReceive(app, new Intent());
		assertEquals(com.daldavel.heroeswar.kakao.freefull.google.global.android.common.APKExpansionDownloaderService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		new com.daldavel.heroeswar.kakao.freefull.google.global.android.common.test.APKExpansionAlarmReceiver()
				.onReceive(app, new Intent());
		assertEquals(com.daldavel.heroeswar.kakao.freefull.google.global.android.common.test.APKExpansionDownloaderService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());

		// A context that reports an unknown package makes the receiver start no service.
		Context unknownPackage = new ContextWrapper(app) {
			@Override
			public String getPackageName() {
				return "com.example.unknown";
			}
		};
		new com.daldavel.heroeswar.kakao.freefull.google.global.android.common.APKExpansionAlarmReceiver()
				.onReceive(unknownPackage, new Intent());
		assertNull(shadowOf(app).getNextStartedService());
	}
}
