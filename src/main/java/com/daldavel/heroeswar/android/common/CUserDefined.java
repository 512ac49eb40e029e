/*
 * Connects a native game engine to Android through static methods. It sends HTTP POSTs on
 * background threads, reads and writes files under the app's data directory with a backup copy for
 * saves, keeps byte data in shared preferences, and opens dialogs, a browser or a web view. The
 * constructor must run before the other methods, because it sets the activity, context wrapper and
 * result queue that they read. Each request thread adds its outcome to a queue, and the engine
 * empties it one entry per backHttpResult call, which passes the entry to nativeHttpPostCB. Save,
 * load and delete failures go back through nativeSendIOError with a numeric code for each failure
 * site.
 */
package com.daldavel.heroeswar.android.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.daldavel.heroeswar.normal.freefull.google.global.android.common.R;
import com.daldavel.wrapper.kernel.CWrapper;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * State lives in static fields, so all instances share one activity, queue and cookie store, and
 * building a second instance replaces them, which also drops any results still queued.
 */
public class CUserDefined extends CWrapper {
	
	static Activity mainactivity; 
	
	/**
	 * Masks the timestamp before it goes into the hash, both when signing requests and when
	 * checking responses, so the other side must use the same mask.
	 */
	private static final int HASH_TIME_STAMP_XOR = 0x385974f7;
	
	private static final int OFFERWALL_REQUEST_CODE  = 879510;
	
	
	static ContextWrapper contextWrapper;
	static FileDescriptor fd = null;
	
	/**
	 * Holds the most recent dialog from ShowProgress so that HideProgress can dismiss it.
	 */
	static ProgressDialog dialog;
	static int VersionCode;
	/**
	 * Null until a response brings cookies; later requests reuse it so the session carries over.
	 */
	static CookieStore sessionCookies;
	
	private static Queue<HttpResult> httpResultQueue;
	

	/**
	 * Sets mainactivity before calling getSignature, because getSignature reads the activity's
	 * package manager.
	 */
	public CUserDefined(Activity activity, GLSurfaceView glSurfaceView )
	{
		mainactivity = activity;

		httpResultQueue = new LinkedList<HttpResult>();
		
		contextWrapper = new ContextWrapper(mainactivity.getApplicationContext());

		getSignature();
	}
	
	public static Object GetCDNFileDescriptor(String filename, int[] value)
	{
		return GetCDNFileDescriptorPrivate(filename, value);
	}
	
	/**
	 * Checks that the file exists and can be read before opening it, so a missing or unreadable
	 * file returns null with a log entry instead of an exception. On success value[0] is the start
	 * offset 0 and value[1] the length, so value needs at least two slots; a 4096-byte file gives
	 * {0, 4096}. Other exceptions are logged and null is returned.
	 */
	private static Object GetCDNFileDescriptorPrivate(String filename, int[] value)
	{
		FileDescriptor CDN_fd = null;
		
		try
		{
			// The path is built from the parent of getFilesDir, which is the app data directory,
			// not the files directory itself.
			File file = new File(contextWrapper.getFilesDir().getParent()+"/"+filename);
			if(file.exists() == false)
			{
				Log.d("HW_ERROR", "GetCDNFileDescriptor file not exist!!");
				return null;
			}
			
			if(file.canRead() == false)
			{
				Log.d("HW_ERROR", "GetCDNFileDescriptor can't read file!!");
				return null;
			}

			FileInputStream fis = new FileInputStream(file);
			CDN_fd = fis.getFD();
			value[0] = 0;
			value[1] = (int)file.length();
		}
		catch (Exception e)
		{
			Log.d("HW_ERROR", "GetCDNFileDescriptor exception "+e.getMessage());
			e.printStackTrace();
		}
		
		return CDN_fd;
	}
	
	public static void httpPost(long a_protocolNumber, String pszURL,
			String pszJsonString, String AES_KEY, String HASH_KEY) {
		httpPostPrivate(a_protocolNumber, pszURL, pszJsonString, AES_KEY,
				HASH_KEY);
	}
	
	/**
	 * Returns at once; the request runs on a new thread, and the engine sees the outcome only
	 * through the result queue. Every outcome is queued: the response text on success, the marker
	 * "DataError" for encryption, signing or decryption problems, and null for network or other
	 * errors.
	 */
	private static void httpPostPrivate(final long a_protocolNumber, final String pszURL,
			final String pszJsonString, final String AES_KEY, final String HASH_KEY) {
		new Thread() {
			public void run() {
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(pszURL);
				HttpResult result = new HttpResult();
				String httpBody = pszJsonString;
				String responseStr = null;
				// One instance per request; the outer catch compares by identity to tell data
				// failures from network ones.
				Exception DataError = new Exception("Data Error");

				try {
					try{
						// encrypt the body and sign it with a hash over body, key and masked timestamp
						if (AES_KEY != null && HASH_KEY != null) {
							byte[] AESdata = EncryptUtil.encrypt(AES_KEY,	pszJsonString);
	
							String AESB64str = EncryptUtil.base64encode(AESdata);
	
							// Seconds since the epoch. The header carries the plain value, but the
							// hash takes the XOR-masked value.
							int time = (int) (System.currentTimeMillis() / 1000L);
							String timeStr = String.valueOf(time);
							String timeStamp = String.valueOf(time ^ HASH_TIME_STAMP_XOR);
	
							// The hash input is the Base64 ciphertext, then HASH_KEY, then the
							// masked time, joined as one string.
							String hashstr = EncryptUtil.createHash("SHA", (AESB64str
									+ HASH_KEY + timeStamp).getBytes());
	
							// From here on the body is the Base64 ciphertext; without both keys it
							// stays the raw JSON.
							httpBody = AESB64str;
	
							httpPost.setHeader("HWKAKAOHEADER", hashstr);
							httpPost.setHeader("HWKAKAOTS", timeStr);
						}
					}
					catch(Exception e)
					{
						throw DataError;
					}
	
					HttpParams params = httpClient.getParams();
					// 10 seconds to connect and 40 seconds to wait for data.
					HttpConnectionParams.setConnectionTimeout(params, 10000);
					HttpConnectionParams.setSoTimeout(params, 40000);
	
					httpClient.setCookieStore(sessionCookies);
	
					StringEntity se = new StringEntity(httpBody, "UTF-8");
					httpPost.setHeader("Content-Type", "application/json");
					httpPost.setEntity(se);
	
					HttpResponse response = httpClient.execute(httpPost);
					HttpEntity entity = response.getEntity();
	
					// The body is read as text before the headers are checked, because the
					// response hash is computed over this raw text.
					responseStr = EntityUtils.toString(entity);
	
					try {
						Header hwkakaoheader = response.getFirstHeader("HWKAKAOHEADER");
						Header hwkakaots = response.getFirstHeader("HWKAKAOTS");
	
						// a signed response is verified and decrypted
						if (hwkakaoheader != null && hwkakaots != null) {
							// Reverses the mask with the same XOR; a non-numeric header throws
							// here and ends up as DataError.
							String timeStamp = String.valueOf(Integer.parseInt(hwkakaots.getValue())
									^ HASH_TIME_STAMP_XOR);
	
							String hashstr = EncryptUtil.createHash("SHA", (responseStr + HASH_KEY	+ timeStamp).getBytes());
	
							// A mismatched hash rejects the whole response; only a matching one is
							// Base64-decoded and decrypted with AES_KEY.
							if (hwkakaoheader.getValue().equals(hashstr) == false) {
								throw DataError;
							} else {
								byte[] AESdata = EncryptUtil.base64decode(responseStr.getBytes());
								byte[] data = EncryptUtil.decrypt(AES_KEY, AESdata);
								responseStr = new String(data, "UTF-8");
							}
						} else if (AES_KEY != null && HASH_KEY != null) {
							// an encrypted request expects a signed response
							throw DataError;
						}
					} 
					catch (Exception e) {
						// Every failure in the verification block, including parse and decryption
						// errors, becomes the same DataError marker.
						throw DataError;
					}
					

					// sessionCookies is replaced only when this client's store holds cookies, so a
					// response without cookies leaves the stored session unchanged.
					List<Cookie> cookies = httpClient.getCookieStore().getCookies();
					if (cookies.isEmpty() == false) {
						sessionCookies = httpClient.getCookieStore();
					}
					if (entity != null) {
						entity.consumeContent();
					}

					// The protocol number is cast to int for the queue, so values above
					// Integer.MAX_VALUE wrap.
					result.protocol = (int)a_protocolNumber;
					result.responseStr = responseStr;
					CUserDefined.pushHttpResult(result);
				} catch (Exception e) {
					result.protocol = (int)a_protocolNumber;
					// DataError does not override equals, so this is an identity test against the
					// marker made above.
					if(e.equals(DataError)) {
						result.responseStr = "DataError";
					}
					else {
						result.responseStr = null;
					}
					CUserDefined.pushHttpResult(result);
					e.printStackTrace();
				} finally {
					// Runs on success and on failure, shutting down this client's connection
					// manager.
					httpClient.getConnectionManager().shutdown();
				}
			}
		}.start();
	}
	
	/**
	 * One queued outcome: the request's protocol number plus the response text, "DataError", or
	 * null.
	 */
	public static class HttpResult {
		int protocol;
		String responseStr;
	}
	
	public static void pushHttpResult(HttpResult a_result) {
		pushHttpResultPrivate(a_result);
	}
	
	/**
	 * Called from request threads; the queue lock stops these offers from overlapping with polls
	 * in backHttpResult.
	 */
	private static void pushHttpResultPrivate(HttpResult a_result) {
		synchronized (httpResultQueue) {
			if (httpResultQueue != null)
				httpResultQueue.offer(a_result);
		}
	}
	
	public static void backHttpResult()
	{
		backHttpResultPrivate();
	}
	
	/**
	 * Delivers at most one result per call, oldest first, so the engine has to keep calling to
	 * empty the queue; an empty queue makes the call do nothing. The native callback runs while
	 * the queue lock is held.
	 */
	private static void backHttpResultPrivate()
	{
		synchronized (httpResultQueue) {
			HttpResult result;
			if( httpResultQueue != null )
			{
				result = httpResultQueue.poll();
				if(result != null) {
					CUserDefined.nativeHttpPostCB(result.responseStr,result.protocol);
				}
			}
		}
		
	}
	
	


	public static void exitGamePopup() {
		exitGamePopupPrivate();
	}

	/**
	 * Yes ends the whole process with System.exit(0) instead of finishing the activity; No only
	 * dismisses the dialog.
	 */
	private static void exitGamePopupPrivate() {

				AlertDialog.Builder exitGamePopupDialogBuilder = new AlertDialog.Builder(
						mainactivity);
				exitGamePopupDialogBuilder
						.setTitle(R.string.app_name)
						.setIcon(R.drawable.icon_72)
						.setMessage(R.string.exit_popup_confirm_text)
						.setPositiveButton(
								R.string.exit_popup_button_yes_text,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										try {
											System.exit(0);
										} catch (Exception ex) {
											System.out.println(ex
													.getMessage());
										}
									}
								})
						.setNegativeButton(
								R.string.exit_popup_button_no_text,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
				exitGamePopupDialogBuilder.show();
	}

	public static void exitGamePopupMoregames() {
		exitGamePopupMoregamesPrivate();
	}

	/**
	 * Same dialog as exitGamePopup plus a neutral button that calls showMoreGames, which requires
	 * mainactivity to be a MainActivity or the cast throws.
	 */
	private static void exitGamePopupMoregamesPrivate() {
		AlertDialog.Builder exitGamePopupDialogBuilder = new AlertDialog.Builder(
				mainactivity);
		exitGamePopupDialogBuilder
				.setTitle(R.string.app_name)
				.setIcon(R.drawable.icon_72)
				.setMessage(R.string.exit_popup_confirm_text)
				.setPositiveButton(R.string.exit_popup_button_yes_text,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									System.exit(0);
								} catch (Exception ex) {
									System.out.println(ex.getMessage());
								}
							}
						})
				.setNegativeButton(R.string.exit_popup_button_no_text,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.setNeutralButton(R.string.exit_popup_button_moregames_text,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								((MainActivity) mainactivity).showMoreGames();
							}
						});
		exitGamePopupDialogBuilder.show();
	}

	public static void openBrowser(String url) {
		openBrowserPrivate(url);
	}

	/**
	 * The intent starts from MainActivity.mainactivity, which is a separate static from this
	 * class's mainactivity.
	 */
	private static void openBrowserPrivate(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		MainActivity.mainactivity.startActivity(intent);
	}

	public static String getAndroidID() {
		return getAndroidIDPrivate();
	}

	private static String getAndroidIDPrivate() {
		return Settings.Secure.getString(mainactivity.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	public static String getMD5(String str) {
		return getMD5Private(str);
	}

	private static String getMD5Private(String str) {
		return EncryptUtil.getMD5(str);
	}

	public static String getUTF8(String str) {
		return getUTF8Private(str);
	}

	/**
	 * Returns null if UTF-8 is unsupported; a null str throws when getBytes is called on it.
	 */
	private static String getUTF8Private(String str) {
		String result = null;

		try {
			result = new String(str.getBytes("UTF-8"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}

		return result;
	}

	public static String getBase64(String a_plain_data) {
		return getBase64Private(a_plain_data);
	}

	/**
	 * getBytes uses the platform default charset before Base64 encoding.
	 */
	private static String getBase64Private(String a_plain_data) {
		return EncryptUtil.base64encode(a_plain_data.getBytes());
	}

	public static String ConvertMS949ToUTF8(byte[] a_utf8) {
		return ConvertMS949ToUTF8Private(a_utf8);
	}

	/**
	 * Decodes the bytes as MS949 text; if that charset is unavailable, it prints the trace and
	 * returns null.
	 */
	private static String ConvertMS949ToUTF8Private(byte[] a_utf8) {
		String result = null;

		try {
			String strMS949 = new String(a_utf8, "MS949");
			result = new String(strMS949.getBytes("UTF-8"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		

		return result;
	}

	public static void printString(String a_string) {
	}

	public static boolean putPreferenceData(int a_key, byte[] a_data) {
		return putPreferenceDataPrivate(a_key, a_data);
	}

	/**
	 * Stores the data Base64-encoded under "pref" plus the key in the HWDATA file, so key 7
	 * becomes "pref7". commit is synchronous and reports failure, so up to five attempts are made,
	 * and the result is false only if all five fail.
	 */
	public static boolean putPreferenceDataPrivate(int a_key, byte[] a_data) {
		boolean result = false;

		for (int i = 0; i < 5; ++i) {
			SharedPreferences pref = mainactivity.getSharedPreferences(
					"HWDATA", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = pref.edit();

			edit.putString("pref" + String.valueOf(a_key),
					EncryptUtil.base64encode(a_data));

			result = edit.commit();

			if (result == true)
				break;
		}

		return result;
	}

	public static byte[] getPreferenceData(int a_key) {
		return getPreferenceDataPrivate(a_key);
	}

	/**
	 * Reads the same "pref" plus key entry that putPreferenceData writes and reverses its Base64
	 * step; an absent key gives an empty default string.
	 */
	public static byte[] getPreferenceDataPrivate(int a_key) {
		SharedPreferences pref = mainactivity.getSharedPreferences("HWDATA", Context.MODE_PRIVATE);
		return EncryptUtil.base64decode(pref.getString(
				"pref" + String.valueOf(a_key), "").getBytes());
	}

	public static boolean putSaveData(String path, String name, byte[] data) {
		return putSaveDataPrivate(path, name, data);
	}

	/**
	 * Writes j<name> inside <data dir>/<path>, first renaming any existing j<name> to j<name>.bak
	 * so that getSaveData can recover the earlier save if this write fails. mkdir creates only the
	 * last directory level. Because the empty-data check comes after the rename, empty data leaves
	 * only the .bak copy. An IOException reports code 1100; a failed close reports 1101.
	 */
	private static boolean putSaveDataPrivate(String path, String name, byte[] data) {
		File file = null;
		File fileBackup = null;
		File directory = null;

		FileOutputStream out = null;
		try {
			directory = new File(contextWrapper.getFilesDir().getParent() + "/"
					+ path);
			if (!directory.exists()) {
				directory.mkdir();
			}
			file = new File(directory, "j" + name);
			fileBackup = new File(directory, "j" + name + ".bak");
			// the previous save is kept as a backup before it is overwritten
			if (file.exists()) {
				if (fileBackup.exists()) {
					fileBackup.delete();
				}
				file.renameTo(fileBackup);
			}

			if (data.length <= 0) {
				throw new IOException("save data size is 0");
			}

			out = new FileOutputStream(file);

			out.write(data);
			out.flush();
			// sync pushes the bytes to storage before file.length is checked.
			out.getFD().sync();

			if (file.length() <= 0) {
				throw new IOException("saved file size is 0");
			}

			// Catches short writes: 512 bytes of data must produce a 512-byte file.
			if (file.length() != data.length) {
				throw new IOException("file size is not equals with data size");
			}

			return true;
		} catch (IOException e) {
			e.printStackTrace();
			nativeSendIOError("Save Fail : " + e.getClass().getName()
					+ "exception msg : " + e.getMessage(), 1100);
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					nativeSendIOError("Save close Fail : " + e.getClass().getName()
							+ "exception msg : " + e.getMessage(), 1101);
					System.err.println("Unable to close file.");
				}
			}
		}

	}

	public static byte[] getSaveData(String path, String name) {
		return getSaveDataPrivate(path, name);
	}

	/**
	 * Locks on contextWrapper, the same lock deleteSaveDataFile takes, so a load and a delete do
	 * not overlap. It reads the main file first and falls back to the .bak copy. Load failures
	 * report 1200 for the main file and 1201 for the backup, close failures report 1202 and 1203,
	 * and FileNotFoundException is never reported.
	 */
	private static byte[] getSaveDataPrivate(String path, String name) {
		synchronized (CUserDefined.contextWrapper) {
			File file = null;
			File fileBackup = null;
			File directory = null;
			FileInputStream fis = null;
			FileInputStream ffis = null;
			byte[] fileData = null;

			directory = new File(CUserDefined.contextWrapper.getFilesDir()
					.getParent() + "/" + path);
			file = new File(directory, "j" + name);
			fileBackup = new File(directory, "j" + name + ".bak");
			try {
				try {
					if (!directory.exists()) {
						directory.mkdir();
					}

					// If only the backup is left, as after a save that failed after the rename, it
					// is moved to the main name before reading.
					if (!file.exists() && fileBackup.exists()) {
						fileBackup.renameTo(file);
					}

					fis = new FileInputStream(file);

					if (fis.available() <= 0) {
						throw new IOException("File Load Size is 0");
					}

					// available() sets the buffer size; the loop reads until read returns 0 or -1,
					// because a single read can return fewer bytes.
					fileData = new byte[fis.available()];

					int offset = 0, read;
					while ((read = fis.read(fileData, offset, fileData.length - offset)) > 0) {
						offset += read;
					}
					fis.getFD().sync();
					return fileData;
				} catch (IOException e) {
					e.printStackTrace();
					if (!e.getClass().equals(FileNotFoundException.class)) {
						nativeSendIOError("Load Fail : " + e.getClass().getName()
								+ " exception msg : " + e.getMessage(), 1200);
					}
				}

				// the main file could not be read, fall back to the backup
				try {
					if (!fileBackup.exists()) {
						return null;
					}

					// Moves the backup to the main name, so after this fallback the directory has
					// no .bak copy until the next save.
					fileBackup.renameTo(file);

					ffis = new FileInputStream(file);
					if (ffis.available() <= 0) {
						throw new IOException("File Load Size is 0");
					}

					fileData = new byte[ffis.available()];

					int offset = 0, read;
					while ((read = ffis.read(fileData, offset, fileData.length - offset)) > 0) {
						offset += read;
					}
					ffis.getFD().sync();
					return fileData;
				} catch (IOException e) {
					e.printStackTrace();
					if (!e.getClass().equals(FileNotFoundException.class)) {
						nativeSendIOError("Load Fail : " + e.getClass().getName()
								+ " exception msg : " + e.getMessage(), 1201);
					}
				} finally {
					if (ffis != null) {
						try {
							ffis.close();
						} catch (IOException e) {
							nativeSendIOError(
									"load close Fail : " + e.getClass().getName()
											+ "exception msg : " + e.getMessage(), 1202);
							System.err.println("Unable to close file.");
						}
					}
				}
				// Reached when the backup read failed as well.
				return null;
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						nativeSendIOError(
								"load close Fail : " + e.getClass().getName()
										+ "exception msg : " + e.getMessage(), 1203);
						System.err.println("Unable to close file.");
					}
				}
			}
		}
	}

	public static boolean deleteSaveDataFile(String path, String name) {
		return deleteSaveDataFilePrivate(path, name);
	}

	/**
	 * Deletes both the main and .bak copies. Returns true whenever no exception is thrown,
	 * including when neither file existed; only an exception returns false and reports code 1300.
	 */
	private static boolean deleteSaveDataFilePrivate(String path, String name) {
		synchronized (CUserDefined.contextWrapper) {
			File file = null;
			File fileBackup = null;
			File directory = null;

			try {
				directory = new File(contextWrapper.getFilesDir().getParent()
						+ "/" + path);
				file = new File(directory, "j" + name);
				fileBackup = new File(directory, "j" + name + ".bak");
				if (directory.exists()) {
					if (file.exists()) {
						file.delete();
					}
					if (fileBackup.exists()) {
						fileBackup.delete();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				nativeSendIOError("File Remove Fail : " + e.getClass().getName()
						+ " exception msg : " + e.getMessage(), 1300);
				return false;
			}
			return true;
		}
	}

	public static String GetNetworkOperator() {
		return GetNetworkOperatorPrivate();
	}

	/**
	 * Returns an empty string instead of null when there is no operator name.
	 */
	private static String GetNetworkOperatorPrivate() {
		TelephonyManager tm = (TelephonyManager) mainactivity
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getNetworkOperatorName() == null ? "" : tm
				.getNetworkOperatorName();
	}

	/**
	 * Returns the hashCode of the first signing certificate, or 0 if the lookup or the array
	 * access throws.
	 */
	public static int getSignature() {
		int result = 0;

		try {
			PackageInfo packageInfo = mainactivity.getPackageManager().getPackageInfo(
					mainactivity.getPackageName(), PackageManager.GET_SIGNATURES);

			Signature[] signatures = packageInfo.signatures;

			result = signatures[0].hashCode();

		} catch (Exception e) {
			e.printStackTrace();
			
		}
		

		return result;
	}


	public static void OpenLebiCharge(long hub_uid) {
		OpenLebiChargePrivate(hub_uid);
	}

	/**
	 * Opens a PostWebView for hub_uid passed as decimal text; when the view finishes, the listener
	 * calls nativeRefreshRemainLebi.
	 */
	private static void OpenLebiChargePrivate(long hub_uid) {
		IPostWebView IpostWebView = new IPostWebView() {
			@Override
			public void onWebViewFinish() {
				Log.i("InApp", "onWebViewFinish");
				nativeRefreshRemainLebi(); 
			}
		};
		PostWebView postWebView = new PostWebView(mainactivity, IpostWebView);
		postWebView.launchView(Long.toString(hub_uid));
	}

	/**
	 * Posts to the UI thread so callers on other threads can use it; dialog is assigned later,
	 * when that Runnable runs.
	 */
	public static void ShowProgress() {
		mainactivity.runOnUiThread(new Runnable() {
			public void run() {
				dialog = ProgressDialog.show(mainactivity, "", "Please wait while loading...", true);
			}
		});
	}

	/**
	 * Dismisses the last dialog shown but keeps the reference, so a later call dismisses that same
	 * dialog again.
	 */
	public static void HideProgress() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}


	/**
	 * nativeHttpPostCB receives each result that backHttpResult takes off the queue.
	 */
	public static native int nativeHttpPostCB(String responseStr, long protocol);

	/**
	 * Codes used in this class: 1100 and 1101 for saves, 1200 to 1203 for loads, and 1300 for
	 * deletes.
	 */
	public static native void nativeSendIOError(String text, int errorCode);
	public static native void nativeResetGraphic();

	public static native void nativeRefreshRemainLebi();
	public static native void nativeExitCB();

	public static native int nativeBackButtonCB();

 
}
