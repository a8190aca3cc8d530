/*
 * Shows an authorization page in a full-screen translucent dialog that holds a WebView, or sends
 * the same URL to an external browser through openInBrowser. The constructor stores the context in
 * a static weak reference and wraps the caller's listener in a ListenerWrapper, which a
 * DialogHandler on the context's main looper also holds. onCreate builds the WebView under a
 * loading overlay and loads url. The static fields are shared with DialogHandler, and each new
 * dialog overwrites contextRef. onStop reports a cancel through the wrapper unless completed is
 * set.
 */
package com.tencent.net;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public final class AuthDialog extends Dialog {
	
	/**
	 * Applied to the WebView at the end of onCreate, replacing the params it was first given.
	 */
	static final FrameLayout.LayoutParams MATCH_PARAMS = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT);
	/**
	 * Static, so DialogHandler and launchBrowser reach the context of the most recently
	 * constructed dialog.
	 */
	static WeakReference contextRef;
	static WeakReference progressDialogRef;
	private Handler handler;
	String url;
	private com.tencent.tauth.b authListener;
	ListenerWrapper listener;
	private ProgressBar progressBar;
	private FrameLayout loadingContainer;
	/**
	 * While false, onStop sends a cancel callback through listener.
	 */
	boolean completed = false;
	private FrameLayout contentLayout;
	static WeakReference loadingRef;
	static Toast toast = null;

	public AuthDialog(Context context, String url, com.tencent.tauth.b listener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		contextRef = new WeakReference(context);
		this.url = url;
		this.listener = new ListenerWrapper(listener);
		// Built on the main looper so that messages posted from any thread are handled on the UI
		// thread.
		handler = new DialogHandler(this.listener, context.getMainLooper());

		// The unwrapped listener is kept for openInBrowser, which stores it in the Session.
		authListener = listener;
	}


	/**
	 * Starts one named browser activity explicitly; if that package is not installed,
	 * startActivity throws and openInBrowser tries the next candidate. If contextRef is empty,
	 * nothing is launched and no exception is raised.
	 */
	private static void launchBrowser(String packageName,
			String browserActivity, String url) {
		Intent i = new Intent();
		i.setComponent(new ComponentName(packageName, browserActivity));
		i.setAction(Intent.ACTION_VIEW);
		i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		// NEW_TASK is needed because the stored context need not be an Activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setData(Uri.parse(url));

		if (contextRef != null && contextRef.get() != null)
			((Context)contextRef.get()).startActivity(i);
	}

	final boolean openInBrowser() {
		ObjectCache cache = ObjectCache.getInstance();
		String token = ObjectCache.randomString();
		Session session = new Session();
		session.auth = authListener;
		session.info = this;
		session.token = token;
		// the returned serial lets the browser callback find this session again
		String serial = cache.put(session);
		url = url + (url.indexOf("?") >= 0 ? "&" : "?");
		url = url + "serial=" + serial + "&token_key=" + token + "&browser=1";
		Log.d("TDialog", url.replace("token_key=" + token, "token_key=***"));
		// Tries three browser components in turn and returns false only when all three throw.
		try {
			launchBrowser("com.android.browser",
					"com.android.browser.BrowserActivity", url);
		} catch (Exception e1) {
			try {
				launchBrowser("com.google.android.browser",
						"com.android.browser.BrowserActivity", url);
			} catch (Exception e2) {
				try {
					launchBrowser("com.android.chrome",
							"com.google.android.apps.chrome.Main", url);
				} catch (Exception e3) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * param is inserted verbatim, so the caller must pass a JavaScript literal, e.g. ("f", "'x'")
	 * loads javascript:f('x'); webView is null until onCreate has run.
	 */
	public final void callJavascript(String methodName, String param) {
		String code = "javascript:" + methodName + "(" + param + ")";
		webView.loadUrl(code);
	}

	WebView webView;
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 1 is Window.FEATURE_NO_TITLE, which has to be requested before setContentView.
		requestWindowFeature(1);

		progressBar=new ProgressBar((Context)contextRef.get());
		FrameLayout.LayoutParams pl = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		pl.gravity=Gravity.CENTER;
		progressBar.setLayoutParams(pl);


		TextView tv=new TextView((Context)contextRef.get());
		tv.setText("test");

		loadingContainer=new FrameLayout((Context)contextRef.get());
		FrameLayout.LayoutParams loadingContainerPh = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		loadingContainerPh.bottomMargin=40;
		loadingContainerPh.leftMargin=80;
		loadingContainerPh.rightMargin=80;
		loadingContainerPh.topMargin=40;
		loadingContainerPh.gravity=Gravity.CENTER;
		loadingContainer.setLayoutParams(loadingContainerPh);
		loadingContainer.setBackgroundResource(android.R.drawable.alert_dark_frame);
		loadingContainer.addView(progressBar);


		FrameLayout.LayoutParams mh = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT);


		webView = new WebView((Context)contextRef.get());
		webView.setLayoutParams(mh);



		contentLayout = new FrameLayout((Context)contextRef.get());
		mh.gravity=Gravity.CENTER;
		contentLayout.setLayoutParams(mh);
		contentLayout.addView(webView);
		// Added after the WebView, so the loading overlay is drawn on top of it.
		contentLayout.addView(loadingContainer);

		// Lets DialogHandler's message 4 hide the overlay.
		loadingRef = new WeakReference(loadingContainer);

		this.setContentView(contentLayout);


		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);

		AuthWebViewClient helper = new AuthWebViewClient(this, (byte) 0);
		webView.setWebViewClient(helper);
		webView.setWebChromeClient(new WebChromeClient());

		webView.clearFormData();
		webView.clearCache(true);
		WebSettings webSettings = webView.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);

		// 2 is WebSettings.LOAD_NO_CACHE, so pages are always fetched from the network.
		webSettings.setCacheMode(2);
		webSettings.setNeedInitialFocus(false);

		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);


		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setJavaScriptEnabled(true);
		if (this.contextRef != null && this.contextRef.get() != null) {
			webSettings.setDatabaseEnabled(true);
			String dir = ((Context)this.contextRef.get()).getApplicationContext()
					.getDir("databases", 0).getPath();
			webSettings.setDatabasePath(dir);
		}
		webSettings.setDomStorageEnabled(true);
		// Exposed to page scripts under the name sdk_js_if.
		webView.addJavascriptInterface(new JsBridge(this, (byte) 0), "sdk_js_if");
		webView.loadUrl(url);
		webView.setLayoutParams(MATCH_PARAMS);
		// The page starts hidden while the loading overlay stays visible.
		webView.setVisibility(View.INVISIBLE);

		webView.getSettings().setSavePassword(false);
	}


	@Override
	protected final void onStop() {
		if (!this.completed)
			this.listener.a();
		super.onStop();
	}
}
