/*
 * Checks the avatar cache and its background download against a local HttpServer that holds every
 * request until the release latch opens, so downloads can be kept in flight. AsyncTask work goes
 * to a plain thread pool, and finishDownloads opens the latch and waits for that pool to drain.
 * The tests cover duplicate requests for one user, 404 and undecodable answers, a download that
 * ends before the requesting call returns, and removing files by age, by user number and all at
 * once.
 */
package com.daldavel.heroeswar.android.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The avatar cache with its download task, on the launched activity. */
@RunWith(RobolectricTestRunner.class)
public class Hub2AvatarManagerTest {
	/**
	 * Counts requests that reach the server, to show whether a duplicate download was sent.
	 */
	private final AtomicInteger requests = new AtomicInteger();
	/**
	 * Holds every request until counted down, so a second call for the same user arrives while the
	 * first is still pending.
	 */
	private final CountDownLatch release = new CountDownLatch(1);
	private final ExecutorService tasks = Executors.newCachedThreadPool();
	private HttpServer server;
	private String base;

	@Before
	public void launchAndServe() throws Exception {
		Robolectric.buildActivity(com.welberex.heroeswar.google.MainActivity.class).setup();
		// Runs AsyncTasks on this pool instead of Robolectric's paused executor, so waiting for
		// the pool waits for the downloads.
		ShadowPausedAsyncTask.overrideExecutor(tasks);

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 40x20 source image, so the stored 100x100 size proves the image was scaled.
		Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests.incrementAndGet();
			try {
				release.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			String path = exchange.getRequestURI().getPath();
			// face.png gets the PNG, junk.png gets three bytes that are not an image, and any
			// other path gets no body.
			byte[] body = path.equals("/face.png") ? png.toByteArray() : path.equals("/junk.png") ? new byte[] { 1, 2, 3 } : null;
			// A length of -1 tells HttpServer there is no response body.
			exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
			if (body != null) exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private void finishDownloads() throws Exception {
		release.countDown();
		// Shutting the pool down first lets awaitTermination return once the running downloads
		// end.
		tasks.shutdown();
		assertTrue(tasks.awaitTermination(10, TimeUnit.SECONDS));
	}

	@Test
	public void downloadStoresOne100x100PngAndReadsItBack() throws Exception {
		Hub2AvatarManager.downloadAvatarImgWithURL("11", base + "/face.png");
		// The second call comes while the first is held by the server, and the single counted
		// request shows it was dropped.
		Hub2AvatarManager.downloadAvatarImgWithURL("11", base + "/face.png");
		finishDownloads();

		assertEquals(1, requests.get());
		assertTrue(Hub2AvatarManager.isExistAvatar("11"));
		File stored = new File(Hub2AvatarManager.getAvatarFileName("11"));
		Bitmap avatar = BitmapFactory.decodeFile(stored.getPath());
		assertEquals(100, avatar.getWidth());
		assertEquals(100, avatar.getHeight());
		assertEquals(stored.length(), Hub2AvatarManager.getUserAvatarLength("11"));
		assertArrayEquals(Files.readAllBytes(stored.toPath()), Hub2AvatarManager.getUserAvatar("11"));
	}

	@Test
	public void notFoundStoresNothing() throws Exception {
		Hub2AvatarManager.downloadAvatarImgWithURL("12", base + "/gone.png");
		finishDownloads();

		assertEquals(1, requests.get());
		assertFalse(Hub2AvatarManager.isExistAvatar("12"));
		// A user with no file gives length -1 and null bytes.
		assertEquals(-1, Hub2AvatarManager.getUserAvatarLength("12"));
		assertNull(Hub2AvatarManager.getUserAvatar("12"));
	}

	@Test
	public void undecodableImageStoresNothingAndCanBeRequestedAgain() throws Exception {
		// Makes decoding the junk bytes give null, so the failed-decode path runs.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		Hub2AvatarManager.downloadAvatarImgWithURL("13", base + "/junk.png");
		finishDownloads();
		assertFalse(Hub2AvatarManager.isExistAvatar("13"));

		ExecutorService again = Executors.newCachedThreadPool();
		// A new pool is needed because the first was shut down; the second download succeeding
		// shows a failed decode does not leave the user marked as pending.
		ShadowPausedAsyncTask.overrideExecutor(again);
		Hub2AvatarManager.downloadAvatarImgWithURL("13", base + "/face.png");
		again.shutdown();
		assertTrue(again.awaitTermination(10, TimeUnit.SECONDS));
		assertTrue(Hub2AvatarManager.isExistAvatar("13"));
	}

	@Test
	public void downloadEndingBeforeTheRequestReturnsLeavesTheRequestWhole() throws Exception {
		// Opened first so the server answers at once and the download can finish inside the
		// executor call.
		release.countDown();
		Thread[] worker = new Thread[1];
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			worker[0] = new Thread(task);
			worker[0].start();
			// returns once the download has ended, or has stored its file and waits for the request list
			while (worker[0].isAlive()
					&& !(worker[0].getState() == Thread.State.BLOCKED && Hub2AvatarManager.isExistAvatar("14"))) Thread.yield();
		});
		Hub2AvatarManager.downloadAvatarImgWithURL("14", base + "/face.png");
		// The file has to exist after the worker ends, whichever side took the lock first.
		worker[0].join(10000);
		assertTrue(Hub2AvatarManager.isExistAvatar("14"));
	}

	@Test
	public void removalsDeleteTheRightFiles() throws Exception {
		File dir = new File(Hub2AvatarManager.getAvatarPath());
		dir.mkdirs();
		for (int i = 0; i < 52; i++) {
			File file = new File(dir, i + ".png");
			file.createNewFile();
			// Each file is one second newer than the one before, so 0.png is the oldest and 51.png
			// the newest.
			file.setLastModified(1_000_000_000_000L + i * 1000L);
		}
		// With 52 files and 50 as the size, only 51.png, the newest, is left.
		Hub2AvatarManager.removeAvatarByCacheSize(50);
		assertArrayEquals(new String[] { "51.png" }, dir.list());

		// Removal by number deletes the file named <number>.png.
		assertTrue(Hub2AvatarManager.removeAvatarByUserNo(51));
		assertFalse(Hub2AvatarManager.isExistAvatar("51"));

		new File(dir, "1.png").createNewFile();
		new File(dir, "2.png").createNewFile();
		// Empties the folder of every cached file.
		Hub2AvatarManager.deleteCachedAvatar();
		assertEquals(0, dir.list().length);
	}
}
