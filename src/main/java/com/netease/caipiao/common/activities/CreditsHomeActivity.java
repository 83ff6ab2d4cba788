/*
 * Shows the credit-exchange web page in a WebView for the current user session. The title bar's
 * right button opens the credits activity and the rules button opens the credit help. onCreate
 * builds the view through initWebView and registers CreditsHelper so that a logout broadcast
 * finishes the page. It then loads the page with the session's user name and id, and adds the
 * account id and token when the session state is 1. CreditsWebViewClient keeps links inside the
 * WebView and copies each finished page's non-empty title into the activity title. onDestroy
 * unregisters the receiver and broadcasts a closed action limited to this package.
 */
package com.netease.caipiao.common.activities;

import android.content.Intent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.webkit.WebViewClient;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.context.NetworkContext;
import com.netease.caipiao.common.info.AppBuildInfo;
import com.netease.caipiao.common.types.Server;
import com.netease.caipiao.common.types.UserSession;
import com.netease.caipiao.common.util.ActionConstants;
import com.netease.urs.account.UrsAccountManager;

public class CreditsHomeActivity extends BaseActivity implements OnClickListener {
	/**
	 * Set by initWebView. dispatchKeyEvent reads it, so it must be bound before any key reaches
	 * the activity.
	 */
	WebView webView;

	/**
	 * Built at field initialisation with a reference back to this activity, so page titles can be
	 * pushed to the title bar.
	 */
	protected CreditsWebViewClient webViewClient = new CreditsWebViewClient(this);
	protected WebChromeClient webChromeClient = new WebChromeClient();
	/**
	 * Null until onCreate creates it. onDestroy checks for null, so a destroy before registration
	 * skips the unregister.
	 */
	CreditsHelper helper = null;
	String sourceTag = null;

	protected void initWebView() {
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setJavaScriptEnabled(true);
		String userAgent = webView.getSettings().getUserAgentString();
		// The client marker is appended only when the agent does not already contain " cpclient/",
		// so calling this again does not stack suffixes. The suffix is version name, channel and
		// device id joined by slashes.
		if (userAgent != null && !userAgent.contains(" cpclient/"))
			userAgent += " cpclient/" + AppBuildInfo.getVersionName() + "/" + AppBuildInfo.getChannel() + "/" + AppBuildInfo.getDeviceId();
		webView.getSettings().setUserAgentString(userAgent);
		// Passing false clears only the cache in memory and keeps the files on disk.
		webView.clearCache(false);
		NetworkContext networkContext = AppContext2.getInstance().getNetworkContext();
		// With a proxy on, empty credentials are stored for the proxy's address, with its port as
		// the realm. Without one, they are stored for an empty host and realm.
		if (networkContext.isProxyEnabled()) {
			Server server = networkContext.getNetworkConfig().getProxyServer();
			webView.setHttpAuthUsernamePassword(server.getAddress(), server.getPort() + "", "", "");
		} else {
			webView.setHttpAuthUsernamePassword("", "", "", "");
		}
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(webChromeClient);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back first walks the WebView history. Only when there is no page to go back to does the
		// event fall through to the superclass handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rules:
			HelpActivity.openCreditHelp(this);
			break;
		case R.id.common_activity_right:
			startActivity(new Intent(this, CreditsActivity.class));
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credits_home);
		initWebView();
		getBackView().setVisibility(View.VISIBLE);
		getRightButton().setVisibility(View.VISIBLE);
		getRightButton().setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_7, 0, 0, 0);
		getRightButton().setOnClickListener(this);
		refreshTitleBar();
		helper = new CreditsHelper(this);
		// Registered before the page loads, so a logout while it is still loading already closes
		// it. onDestroy does the matching unregister.
		helper.register();
		UserSession session = AppContext2.getInstance().getUserSession();
		// State 1 takes the URL that also carries the account id and token, and any other state
		// sends only the user name and session id. Only the user name is URI-encoded; the other
		// values are appended as returned.
		if (AppContext2.getInstance().getUserSession().getState() == 1) {
			webView.loadUrl("https://lottery.example/m/credit/listExchangeCredits.html" + "?userName=" + Uri.encode(session.getUser()) + "&sessionId=" + session.getId() + "&id=" + UrsAccountManager.getInstance().getUserId() + "&token=" + UrsAccountManager.getInstance().getToken());
		} else {
			webView.loadUrl("https://lottery.example/m/credit/listExchangeCredits.html" + "?userName=" + Uri.encode(session.getUser()) + "&sessionId=" + session.getId());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (helper != null)
			helper.unregister();
		// setPackage keeps this broadcast inside the app's own package.
		Intent intent = new Intent();
		intent.setAction(ActionConstants.ACTION_CREDITS_HOME_CLOSED);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	/** Links open inside the page; the title follows the page's own. */
	private static class CreditsWebViewClient extends WebViewClient {
		private final CreditsHomeActivity activity;

		CreditsWebViewClient(CreditsHomeActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL in the same view and returning true keeps navigation inside this
			// WebView instead of handing it to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// A null or empty title leaves the current activity title unchanged.
			if (view.getTitle() != null && view.getTitle().length() > 0)
				activity.setTitle(view.getTitle());
		}
	}

	/** The exchange page works for a signed-in user only: signing out (or an expired session) closes it. */
	private static class CreditsHelper extends BroadcastReceiver {
		private final CreditsHomeActivity activity;

		CreditsHelper(CreditsHomeActivity activity) {
			this.activity = activity;
		}

		void register() {
			// Only ACTION_LOGOUT is registered, and any broadcast with it finishes the activity.
			activity.registerReceiver(this, new IntentFilter(ActionConstants.ACTION_LOGOUT));
		}

		void unregister() {
			activity.unregisterReceiver(this);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			activity.finish();
		}
	}
}
