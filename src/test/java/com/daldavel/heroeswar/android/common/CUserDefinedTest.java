/*
 * Drives the static CUserDefined calls that native code makes, against a MainActivity launched
 * before each test. Native callbacks show up as lines printed to System.out, so standard output is
 * captured into a buffer and the tests search it. A local HttpServer answers the POST calls, with
 * plain, signed and badly signed replies. Save data, preferences, CDN files, text conversion,
 * device queries, dialogs and the billing page are each checked through what they write, return or
 * show.
 */
package com.daldavel.heroeswar.android.common;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.daldavel.heroeswar.normal.freefull.google.global.android.common.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The calls that the native game makes into Java, on the launched activity. */
@RunWith(RobolectricTestRunner.class)
public class CUserDefinedTest {
	/**
	 * Mixed into the timestamp before hashing: a signature is the SHA-1 hex of body + hash key +
	 * (timestamp ^ XOR) written in decimal.
	 */
	private static final int XOR = 0x385974f7;
	/**
	 * Sixteen ASCII characters make 16 key bytes, which gives AES-128 through the same key
	 * handling as EncryptUtil.
	 */
	private static final String AES_KEY = "0123456789abcdef";
	private static final String HASH_KEY = "hash-key";

	/**
	 * The launcher class is assigned to this type, so it has to extend this package's
	 * MainActivity.
	 */
	private MainActivity activity;
	private PrintStream stdout;
	/**
	 * Collects the callback lines, for example nativeHttpPostCB(answer, protocol), that the tests
	 * search for.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	@Before
	public void launch() {
		// setup runs create, start and resume, so the activity references that CUserDefined uses
		// are set before any test calls it.
		activity = Robolectric.buildActivity(com.welberex.heroeswar.google.MainActivity.class).setup().get();
		stdout = System.out;
		// Autoflush sends each printed line to the buffer at once, which the polling loop in
		// postAndExpect depends on.
		System.setOut(new PrintStream(out, true));
	}

	@After
	public void restoreOut() {
		// Puts the real stream back so captured output does not spill into later tests.
		System.setOut(stdout);
	}

	@Test
	public void exitPopupAsksAndNoDismisses() {
		CUserDefined.exitGamePopup();
		AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.app_name), shadowOf(popup).getTitle());
		assertEquals(activity.getString(R.string.exit_popup_confirm_text), shadowOf(popup).getMessage());
		assertEquals(R.drawable.icon_72, shadowOf(popup).getIconId());
		assertEquals("Yes", popup.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		// Idling the main looper runs whatever the click posted before isShowing is read.
		popup.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(popup.isShowing());
	}

	@Test
	public void moreGamesButtonShowsTheHubsGamePage() {
		CUserDefined.exitGamePopupMoregames();
		AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
		// The neutral button leads to Peppermint.showDialog with "game", which loads HUB_URL +
		// name, so the expected address is the hub base followed by game.
		popup.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		ShadowLooper.idleMainLooper();
		Dialog hub = ShadowDialog.getLatestDialog();
		assertTrue(hub.isShowing());
		// Dialog.setContentView puts the WebView in as the only child of the window's content
		// frame.
		WebView page = (WebView) ((ViewGroup) hub.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("https://hub.example/game", shadowOf(page).getLastLoadedUrl());
	}

	private static String sha1(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(UTF_8))) {
			// %x on a Byte formats the byte's own eight bits, so -1 prints as ff here too and the
			// result matches EncryptUtil's hex.
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	/**
	 * Uses the same transform and key as EncryptUtil.aes, so the server can read what the game
	 * sends and write what it expects.
	 */
	private static byte[] aes(int mode, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(AES_KEY.getBytes(UTF_8), "AES"));
		return cipher.doFinal(data);
	}

	private static void answer(HttpExchange exchange, String body) throws Exception {
		byte[] bytes = body.getBytes(UTF_8);
		// The length is counted in bytes and not in characters, so non-ASCII bodies are sent
		// whole.
		exchange.sendResponseHeaders(200, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	/** Posts, then calls backHttpResult as the game loop does until the answer reaches native code. */
	private void postAndExpect(long protocol, String url, String json, String aesKey, String hashKey, String expected)
			throws Exception {
		CUserDefined.httpPost(protocol, url, json, aesKey, hashKey);
		// The line names the protocol id after the answer, so each call can be told apart even
		// while earlier answers stay in the buffer.
		String line = "nativeHttpPostCB(" + expected + ", " + protocol + ")";
		// Tries up to 200 times at 50 ms, about ten seconds, calling backHttpResult each time
		// because that is what hands a finished answer to native code.
		for (int i = 0; i < 200 && !out.toString().contains(line); i++) {
			Thread.sleep(50);
			CUserDefined.backHttpResult();
		}
		assertTrue(out.toString(), out.toString().contains(line));
	}

	@Test
	public void httpPostReturnsPlainSignedAndFailedAnswersToNativeCode() throws Exception {
		// Port 0 lets the system choose a free port, which is read back into base.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Echoes the request inside {"echo": ...}, showing that a request without keys reaches the
		// server unchanged.
		server.createContext("/plain", exchange -> {
			try {
				answer(exchange, "{\"echo\":" + new String(exchange.getRequestBody().readAllBytes(), UTF_8) + "}");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		server.createContext("/secure", exchange -> {
			try {
				String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
				// parseInt throws if the timestamp header is missing, so the handler fails rather
				// than accepting an unsigned request.
				String ts = exchange.getRequestHeaders().getFirst("HWKAKAOTS");
				// The hash is taken over the body as received, which is still Base64 ciphertext,
				// so the signature covers the encrypted text and not the JSON.
				String expectedHash = sha1(body + HASH_KEY + (Integer.parseInt(ts) ^ XOR));
				boolean signed = expectedHash.equals(exchange.getRequestHeaders().getFirst("HWKAKAOHEADER"));
				String request = new String(aes(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(body)), UTF_8);
				String reply = Base64.getEncoder().encodeToString(
						aes(Cipher.ENCRYPT_MODE, ("{\"got\":" + request + ",\"signed\":" + signed + "}").getBytes(UTF_8)));
				int replyTs = 1700000000;
				String path = exchange.getRequestURI().getPath();
				// A path ending in unsigned sends no signature headers, and one ending in badsign
				// sends a wrong hash; calls 3 and 4 expect DataError for both.
				if (!path.endsWith("unsigned")) {
					exchange.getResponseHeaders().add("HWKAKAOHEADER",
							path.endsWith("badsign") ? "0000" : sha1(reply + HASH_KEY + (replyTs ^ XOR)));
					exchange.getResponseHeaders().add("HWKAKAOTS", String.valueOf(replyTs));
				}
				answer(exchange, reply);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			// Without keys the JSON goes out as it is and the echoed answer comes back unchanged.
			postAndExpect(1, base + "/plain", "{\"a\":1}", null, null, "{\"echo\":{\"a\":1}}");
			// signed:true shows the server accepted the request hash, and getting the decrypted
			// answer back shows the game checked the reply hash and decrypted the body.
			postAndExpect(2, base + "/secure", "{\"b\":2}", AES_KEY, HASH_KEY, "{\"got\":{\"b\":2},\"signed\":true}");
			postAndExpect(3, base + "/secure/badsign", "{}", AES_KEY, HASH_KEY, "DataError");
			postAndExpect(4, base + "/secure/unsigned", "{}", AES_KEY, HASH_KEY, "DataError");
		} finally {
			server.stop(0);
		}
		// Once the server is stopped the connection fails and native code gets null as the answer.
		postAndExpect(5, base + "/plain", "{}", null, null, "null");
	}

	@Test
	public void savesKeepABackupAndReportFailures() throws Exception {
		// Save folders are named by the first argument and sit in the parent of the files
		// directory.
		File dir = new File(activity.getFilesDir().getParent(), "save");
		// The slot is stored as j plus the slot name, and each overwrite keeps the previous
		// content as .bak.
		assertTrue(CUserDefined.putSaveData("save", "slot", new byte[] { 1, 2, 3 }));
		assertArrayEquals(new byte[] { 1, 2, 3 }, CUserDefined.getSaveData("save", "slot"));

		assertTrue(CUserDefined.putSaveData("save", "slot", new byte[] { 4, 5 }));
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(new File(dir, "jslot.bak").toPath()));
		assertArrayEquals(new byte[] { 4, 5 }, CUserDefined.getSaveData("save", "slot"));

		// With the main file deleted, getSaveData falls back to the backup.
		assertTrue(new File(dir, "jslot").delete());
		assertArrayEquals(new byte[] { 1, 2, 3 }, CUserDefined.getSaveData("save", "slot"));

		// An empty array is refused: the call returns false and prints an error callback ending in
		// 1100.
		assertFalse(CUserDefined.putSaveData("save", "slot", new byte[0]));
		assertTrue(out.toString(), out.toString().contains(", 1100)"));

		// Deleting removes both the file and its backup, after which reading gives null.
		assertTrue(CUserDefined.deleteSaveDataFile("save", "slot"));
		assertFalse(new File(dir, "jslot").exists());
		assertFalse(new File(dir, "jslot.bak").exists());
		assertNull(CUserDefined.getSaveData("save", "slot"));
	}

	@Test
	public void preferencesGiveBackWhatWasPut() {
		assertTrue(CUserDefined.putPreferenceData(3, new byte[] { 9, 8, 7 }));
		assertArrayEquals(new byte[] { 9, 8, 7 }, CUserDefined.getPreferenceData(3));
		// A slot that was never written reads as an empty array and not as null.
		assertArrayEquals(new byte[0], CUserDefined.getPreferenceData(4));
	}

	@Test
	public void cdnFileGivesADescriptorAndItsLength() throws Exception {
		Files.write(new File(activity.getFilesDir().getParent(), "cdn.pak").toPath(), new byte[] { 1, 2, 3, 4, 5 });
		// After the call the first entry is 0 and the second is the file's length, 5.
		int[] value = { -1, -1 };
		FileDescriptor descriptor = (FileDescriptor) CUserDefined.GetCDNFileDescriptor("cdn.pak", value);
		assertArrayEquals(new int[] { 0, 5 }, value);
		try (FileInputStream in = new FileInputStream(descriptor)) {
			assertArrayEquals(new byte[] { 1, 2, 3, 4, 5 }, in.readAllBytes());
		}
		// A missing file gives null rather than a descriptor.
		assertNull(CUserDefined.GetCDNFileDescriptor("missing.pak", value));
	}

	@Test
	public void textCalls() throws Exception {
		// The MD5 of "abc" is a standard test vector.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", CUserDefined.getMD5("abc"));
		assertEquals("YWJj", CUserDefined.getBase64("abc"));
		assertEquals("영웅", CUserDefined.getUTF8("영웅"));
		// The text is encoded in MS949 and has to decode back to the same Korean string.
		assertEquals("영웅전쟁", CUserDefined.ConvertMS949ToUTF8("영웅전쟁".getBytes("MS949")));
	}

	@Test
	public void deviceCalls() {
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		assertEquals("a1b2c3", CUserDefined.getAndroidID());

		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Operator");
		assertEquals("Operator", CUserDefined.GetNetworkOperator());

		Signature signature = new Signature(new byte[] { 1, 2, 3, 4 });
		// Replaces the package's signatures, so getSignature can be compared with the hashCode of
		// a known Signature.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
				new Signature[] { signature };
		assertEquals(signature.hashCode(), CUserDefined.getSignature());

		CUserDefined.openBrowser("https://example.com/news");
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("https://example.com/news", started.getDataString());
	}

	@Test
	public void progressShowsAndHides() {
		CUserDefined.ShowProgress();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		assertTrue(progress.isShowing());
		CUserDefined.HideProgress();
		assertFalse(progress.isShowing());
	}

	@Test
	public void lebiChargeShowsBillingAfterLoadAndCancelRefreshes() {
		// The shadowed postUrl records the address and the body uid=<number> without loading
		// anything.
		CUserDefined.OpenLebiCharge(42);
		assertEquals("https://pay.example/cn/login/BillLogin_New.jsp", RecordingWebView.postedUrl);
		assertEquals("uid=42", new String(RecordingWebView.postedData, UTF_8));

		WebView page = RecordingWebView.posted;
		WebViewClient client = shadowOf(page).getWebViewClient();
		// onLoadResource brings up a progress dialog, and onPageFinished then hides it and shows
		// the billing dialog holding the same WebView.
		client.onLoadResource(page, RecordingWebView.postedUrl);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		client.onPageFinished(page, RecordingWebView.postedUrl);
		Dialog billing = ShadowDialog.getLatestDialog();
		assertFalse(progress.isShowing());
		assertTrue(billing.isShowing());
		assertSame(page, ((ViewGroup) billing.findViewById(android.R.id.content)).getChildAt(0));

		// Cancelling shows a toast and prints nativeRefreshRemainLebi(), which tells native code
		// to refresh.
		billing.cancel();
		ShadowLooper.idleMainLooper();
		assertEquals("Checking billing progress...", ShadowToast.getTextOfLatestToast());
		assertTrue(out.toString().contains("nativeRefreshRemainLebi()"));

		// With the test-server flag set, the same page is posted to the test host.
		PostWebView testServer = new PostWebView(activity, null);
		testServer.setTestServer(true);
		testServer.launchView("7");
		assertEquals("http://test.pay.example/cn/login/BillLogin_New.jsp", RecordingWebView.postedUrl);
	}
}
