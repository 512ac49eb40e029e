package com.daldavel.heroeswar.android.common;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/** Keeps the last WebView that posted, its address and its body; nothing is loaded. */
@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {
	static WebView posted;
	static String postedUrl;
	static byte[] postedData;

	@RealObject WebView realWebView;

	@Implementation
	protected void postUrl(String url, byte[] postData) {
		posted = realWebView;
		postedUrl = url;
		postedData = postData;
	}
}
