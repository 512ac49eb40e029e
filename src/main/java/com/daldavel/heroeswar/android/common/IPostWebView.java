/*
 * Callback through which PostWebView reports that its billing dialog was cancelled.
 */
package com.daldavel.heroeswar.android.common;

public interface IPostWebView {
	public void onWebViewFinish();
}
