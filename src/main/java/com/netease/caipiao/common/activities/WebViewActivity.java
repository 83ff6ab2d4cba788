/*
 * Shows a web page named in the launching intent in the base class's web view, and loads again
 * when a new intent arrives. The back key walks back through the page history before leaving. When
 * the screen is destroyed, the optional close action is broadcast within this app.
 */
package com.netease.caipiao.common.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.netease.caipiao.common.util.StringUtils;

public class WebViewActivity extends BaseWebViewActivity {

	String url;

	private boolean singleTop;

	/** Broadcast in the app when the page closes (NewsService.openWebPage), or null. */
	private String closeAction;

	/**
	 * Reads the extras again for every intent; single_top defaults to true, and a missing url
	 * leaves the current page in place while still applying the title and close action.
	 */
	private void handleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		singleTop = extras.getBoolean("single_top", true);
		closeAction = extras.getString("close_action");
		String title = extras.getString("title");
		if (!StringUtils.isEmpty(title)) {
			setTitle(title);
		}
		String jsContent = extras.getString("jump_js");
		url = extras.getString("url");
		if (url != null) {
			// Posting to the web view queues the load behind work already waiting on its thread
			// instead of running it inside this call.
			webView.post(new JsLoadRunnable(this, jsContent));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleIntent(getIntent());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// No broadcast is sent when the intent gave no close action.
		if (closeAction != null) {
			Intent intent = new Intent(closeAction);
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
		}
		super.onDestroy();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}


	/** Loads the page; the caller's script (jump_js), when there is one, runs once it has loaded. */
	private static class JsLoadRunnable implements Runnable {
		private final WebViewActivity activity;
		private final String jsContent;

		JsLoadRunnable(WebViewActivity activity, String jsContent) {
			this.activity = activity;
			this.jsContent = jsContent;
		}

		public void run() {
			activity.pageScript = StringUtils.isEmpty(jsContent) ? null : jsContent;
			activity.webView.loadUrl(activity.url);
		}
	}
}
