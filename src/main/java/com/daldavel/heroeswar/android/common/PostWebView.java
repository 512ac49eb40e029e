/*
 * Shows a billing page in a WebView inside a dialog, posting the user's uid to a test or live
 * login URL chosen by setTestServer. launchView builds the WebView and the dialog on the UI thread
 * but does not show the dialog; WebViewCallBack shows a loading dialog when the page starts
 * loading resources and, once the page finishes, swaps it for the billing dialog. When the user
 * cancels the billing dialog, a toast appears and the IPostWebView passed to the constructor is
 * told through onWebViewFinish.
 */
package com.daldavel.heroeswar.android.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import org.apache.http.util.EncodingUtils;

public class PostWebView {
	
	/**
	 * The loading dialog is created once, on the first resource load; since the field stays set
	 * and is dismissed on the first finished page, later pages neither show it again nor re-show
	 * the billing dialog.
	 */
	class WebViewCallBack extends WebViewClient {
		
		ProgressDialog webProgressDialog = null;

		public void onLoadResource (WebView view, String url) {

			if(webProgressDialog == null) {
				webProgressDialog = new ProgressDialog(activity);
				webProgressDialog.setMessage("Loading...");
				webProgressDialog.setCancelable(false);
				webProgressDialog.show();
			}
			super.onLoadResource(view, url);
		}

		public void onPageFinished(WebView view, String url) {
			
			super.onPageFinished( view, url );
			
			if (webProgressDialog != null && webProgressDialog.isShowing()) {					
				webProgressDialog.dismiss();
				billingDialog.show();
			}
		}
	};

	private Activity activity = null;
	private boolean isUseTestServer = false;
	private Dialog billingDialog = null;
	private IPostWebView IpostWebView = null;
	
	public PostWebView(Activity _activity, IPostWebView _IpostWebView) {
		activity = _activity;
		IpostWebView = _IpostWebView;
	}
	
	public void setTestServer(boolean b) {
		isUseTestServer = b;
	}

	public void launchView(final String uid) {

		// Runs on the UI thread because it creates a WebView and a Dialog; setTestServer must be
		// called before this to pick the test URL.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String strURL;
				if (isUseTestServer)	{	strURL = "http://test.pay.example/cn/login/BillLogin_New.jsp";							}
				else				{	strURL = "https://pay.example/cn/login/BillLogin_New.jsp";								}
				// The body is the single form field uid, which createBillingView sends as UTF-8
				// bytes.
				String postData = "uid=" + uid;
				billingDialog = onCreateBillingDialog(createBillingView(strURL, postData));
			}
		});
	}

	private Dialog onCreateBillingDialog(View customizeView) {
		
		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Cancelling the dialog, for example with the back key, is the only path in this class
		// that calls onWebViewFinish.
		dialog.setOnCancelListener(new Dialog.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				Toast.makeText(activity, "Checking billing progress...", Toast.LENGTH_SHORT).show();
				IpostWebView.onWebViewFinish();
			}
		});
				
		ViewGroup.LayoutParams CONTENT_LAYOUT_PARAMS =
			new FrameLayout.LayoutParams( FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT );

		
		// With a null view the dialog is returned without content.
		if( null != customizeView )
		{
			dialog.setContentView(customizeView, CONTENT_LAYOUT_PARAMS);
		}
		
		return dialog;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private View createBillingView(String strURL, String postData) {
		
		System.out.println("create billing " + strURL + " uid = " + postData);
		WebView webview = new WebView(activity);
		ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		
		webview.setLayoutParams( params );
		webview.setWebViewClient(new WebViewCallBack());
		// postUrl starts loading asynchronously, so the WebViewCallBack callbacks run after this
		// method returns and after billingDialog has been assigned.
		webview.getSettings().setJavaScriptEnabled(true);		
		webview.postUrl(strURL, EncodingUtils.getBytes(postData, "UTF-8"));
		
		return webview;
	}
	
	
}
