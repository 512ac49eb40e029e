package com.daldavel.peppermint;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Window;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * The game hub: shows the hub's pages in a dialog over the activity.
 */
public class Peppermint {
	private static final String HUB_URL = "https://hub.example/";

	private Activity activity = null;

	public Peppermint(Activity activity) {
		this.activity = activity;
	}

	/** Shows the hub's page for the given name, such as "game" for more games. */
	public void showDialog(String name, JSONObject params) {
		WebView webview = new WebView(activity);
		webview.loadUrl(HUB_URL + name);

		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(webview);
		dialog.show();
	}

	/** No hub page in this build is started for a result. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
