/*
 * Runs a weibo sign-in inside a WebView. The screen loads a cached authorization address, or
 * requests one first, and intercepts the page's jump to the redirect URI by relaunching itself
 * single-top. onNewIntent then extracts the verifier and requests an access token. A failed token
 * request is retried up to three times; a success opens WeiboContentEditActivity and closes this
 * screen. The shared loading flag guards against duplicate token requests, keeps the progress hint
 * visible, and decides in onDestroy whether stored authorizations are cleared.
 */
package com.netease.caipiao.common.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.context.NetworkContext;
import com.netease.caipiao.common.d.AppBuildInfo;
import com.netease.caipiao.common.o.WeiboAccountManager;
import com.netease.caipiao.common.o.WeiboAuthRequest;
import com.netease.caipiao.common.o.WeiboConfig;
import com.netease.caipiao.common.o.WeiboLogoutRequest;
import com.netease.caipiao.common.o.WeiboResponseCallback;
import com.netease.caipiao.common.responses.WeiboAuthResponse;
import com.netease.caipiao.common.types.Server;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.common.util.ToastUtil;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeiboAuthorizeActivity extends BaseActivity implements
		WeiboResponseCallback<WeiboAuthResponse> {
	public final static String TAG = WeiboAuthorizeActivity.class.getName();
	/**
	 * Index into the platform title array and the account type for every request; -1 means the
	 * intent gave none.
	 */
	int weiboType;
	/**
	 * Set by extractVerifier and sent with the access-token request; it keeps its old value when a
	 * redirect holds none.
	 */
	private String verifier;
	private Handler handler;

	private WeiboWebViewClient webClient = new WeiboWebViewClient(this);
	private int shareType;
	private String shareContent;
	private String picUri;

	private WebView webView;

	/**
	 * Number of token requests already retried after failures; at most 3.
	 */
	private int retryCount = 0;

	private String authUrl;

	/**
	 * For version 1, takes the digits after oauth_verifier=, so an address ending in
	 * oauth_verifier=123456 gives 123456. For version 2, an address without an ampersand gives
	 * whatever follows the first equals sign, so cb?code=abc gives abc. With an ampersand, it
	 * takes the value of a segment whose key is exactly code, so cb?state=1&code=abc gives abc.
	 * Other versions leave the field unchanged.
	 */
	private String extractVerifier(String extra, int version) {
		if (!StringUtils.isEmpty(extra)) {
			if (version == 1) {

				Matcher matcher = Pattern.compile("oauth_verifier=[0-9]+")
						.matcher(extra);
				if (matcher.find()) {
					String content = matcher.group(0);
					if (!StringUtils.isEmpty(content)) {
						String[] params = content.split("=");
						if (params.length > 1) {
							verifier = params[1];
						}
					}
				}

			} else if (version == 2) {
				if (!StringUtils.isEmpty(extra) && !extra.contains("&")) {
					String[] params = extra.split("=");
					if (params.length > 1) {
						verifier = params[1];
					}
				} else if (!StringUtils.isEmpty(extra) && extra.contains("&")) {
					String[] params = extra.split("&");
					for (String param : params) {
						String[] pair = param.split("=");
						if (pair.length > 1)
							if ("code".equals(pair[0]))
								verifier = pair[1];
					}
				}
			}
		}
		return verifier;
	}

	private void clearAuthorization(int type) {
		new WeiboLogoutRequest().execute(type, WeiboConfig
				.getAccessToken(type));
	}

	private void showProgress(String hint) {
		View progressView = findViewById(R.id.progress_layout);
		progressView.setVisibility(View.VISIBLE);
		TextView hintView = (TextView) progressView.findViewById(R.id.hint);
		hintView.setText(hint);
	}

	public final void hideProgress() {
		findViewById(R.id.progress_layout).setVisibility(View.GONE);
	}

	private void updateTitle() {
		String weiboTitle = getString(R.string.weibo_bind);
		CharSequence[] titles = getResources().getTextArray(
				R.array.weibo_authroize_platforms);
		// weiboType must be a valid index into the platform array.
		setTitle(weiboTitle + titles[weiboType]);
	}

	/**
	 * Cookies from an earlier login are removed so the sign-in page starts fresh.
	 */
	private void setupWebView() {
		CookieSyncManager.createInstance(this);
		CookieManager.getInstance().removeAllCookie();
		webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		String userAgent = webView.getSettings().getUserAgentString();
		// The client marker is appended only when the agent does not already carry it.
		if (userAgent != null && !userAgent.contains(" cpclient/")) {
			userAgent = userAgent + " cpclient/" + AppBuildInfo.getVersionName() + "/"
					+ AppBuildInfo.getPlatform() + "/" + AppBuildInfo.getChannel();
		}
		webView.getSettings().setUserAgentString(userAgent);
		NetworkContext network = AppContext2.getInstance().getNetworkContext();
		if (network.isUsingProxy()) {
			Server proxyServer = network.getNetworkInfo().getProxyServer();
			webView.setHttpAuthUsernamePassword(proxyServer.getAddress(),
					proxyServer.getPort() + "", "", "");
		} else {
			webView.setHttpAuthUsernamePassword("", "", "", "");
		}
		// Exposes WeiboJsBridge to the page under the name "Methods".
		webView.addJavascriptInterface(new WeiboJsBridge(this), "Methods");
		webView.setWebViewClient(webClient);
		webView.setWebChromeClient(new WebChromeClient());
	}

	/**
	 * The answer is handled in the request type 0 branch of onWeiboResponse, which loads the
	 * returned address.
	 */
	public void requestAuthUrl() {
		WeiboAuthRequest request = new WeiboAuthRequest();
		request.forAuthUrl(weiboType);
		request.execute(this);
		showLoading();
		showProgress(getString(R.string.authorize_tip));
	}

	@Override
	public void onWeiboResponse(WeiboAuthResponse response) {
		hideLoading();

		// Type 2 answers the access-token request.
		if (response.getRequestType() == 2) {

			if (response.isSuccessful()) {
				// loading stays true from here on, so the progress hint is not hidden again and
				// onDestroy keeps the new token.
				loading = true;
				ToastUtil.show(this, getString(R.string.weibo_authorize_success));

				// Any share type other than 0, including the -1 used when the intent gave none,
				// passes on the caller's content and picture; type 0 gets the default share text
				// instead.
				if (shareType != 0) {
					Intent intent = new Intent(this,
							WeiboContentEditActivity.class);
					intent.putExtra("weibo_type",
							weiboType);
					intent.putExtra("share_type",
							shareType);
					if (!StringUtils.isEmpty(shareContent)) {
						intent.putExtra(
								"share_content",
								shareContent);
					}
					if (!StringUtils.isEmpty(picUri)) {
						intent.putExtra("pic_uri",
								picUri);
					}
					startActivity(intent);
				} else {
					Intent intent = new Intent(this,
							WeiboContentEditActivity.class);
					intent.putExtra("weibo_type",
							weiboType);
					intent.putExtra("share_type",
							shareType);
					intent.putExtra("share_content",
							getResources().getString(R.string.share_content));
					startActivity(intent);
				}
				finish();
			} else {
				// Resetting loading lets requestAccessToken pass its guard. With retryCount
				// counting from 0 to 3, the token is requested at most four times before the error
				// is shown and the screen closes.
				loading = false;
				if (retryCount < 3) {
					retryCount++;
					requestAccessToken();

				} else {
					if (!StringUtils.isEmpty(response.getResultDesc()))
						ToastUtil.show(this, response.getResultDesc());
					finish();
				}
			}
		} else if (response.getRequestType() == 0) {
			if (response.isSuccessful()) {
				authUrl = response.getAuthUrl();
				Uri url = Uri.parse(authUrl);
				webView.loadUrl(url.toString());
			} else {
				finish();
			}
		}
	}

	/**
	 * True while a token request is outstanding and after a success; requestAccessToken, the
	 * progress handler and onDestroy all read it.
	 */
	boolean loading = false;

	/**
	 * The guard stops a second request while one is in flight, for example when the redirect
	 * arrives twice.
	 */
	public void requestAccessToken() {
		if (!loading) {
			loading = true;
			WeiboAuthRequest request = new WeiboAuthRequest();
			request.forAccessToken(weiboType, verifier);
			request.setShowProgress(false);
			request.execute(this);
			showLoading();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_auth_activity);
		weiboType = getIntent().getIntExtra(
				"weibo_type", -1);
		shareType = getIntent().getIntExtra(
				"share_type", -1);
		shareContent = getIntent().getStringExtra(
				"share_content");
		picUri = getIntent().getStringExtra(
				"pic_uri");
		System.out.println("weibo oncreate " + weiboType);

		// Without a type there is nothing to authorize, so the screen closes before the web view
		// is set up.
		if (weiboType == -1) {
			finish();
			return;
		}

		updateTitle();
		loading = false;
		setupWebView();

		// A cached address is loaded directly; otherwise one is requested first.
		authUrl = WeiboAccountManager.getInstance().getAuthUrl(weiboType);
		if (!StringUtils.isEmpty(authUrl)) {
 			webView.loadUrl(authUrl);
			showProgress("跳转到登录页面");
		} else
			requestAuthUrl();
		// Created last; WeiboWebViewClient skips page-finished messages while it is still null.
		handler = new WeiboAuthHandler(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// loading stays true after a successful authorization: its new token is kept.
		if (!loading && WeiboAccountManager.getInstance().isAuthorized(
				0)) {
			clearAuthorization(0);
		}
		// Both account types are checked, whatever weiboType is.
		if (!loading && WeiboAccountManager.getInstance().isAuthorized(
				1)) {
			clearAuthorization(1);
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reached through the single-top relaunch in WeiboWebViewClient; extractVerifier stores
		// the verifier in its field before the token request that sends it.
		if (intent.getData() != null) {
			String extra = extractVerifier(intent.getData().toString(),
					WeiboAccountManager.getInstance().getOAuthVersion(
							weiboType));
			if (!StringUtils.isEmpty(extra)) {
			}
			showProgress(getString(R.string.authorizing));
			requestAccessToken();

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Looked up by reflection and called as a static method; any failure, such as the method
		// not existing, is ignored.
		try {
			Method m = WebView.class.getMethod("enablePlatformNotifications");
			m.invoke(null);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Counterpart of the call in onResume, with failures ignored in the same way.
		try {
			Method m = WebView.class.getMethod("disablePlatformNotifications");
			m.invoke(null);
		} catch (Exception e) {
		}

	}

	/** The authorization page returns to WeiboConfig.REDIRECT_URI: that address comes back to this screen as its new intent. */
	private static class WeiboWebViewClient extends WebViewClient {
		private final WeiboAuthorizeActivity activity;

		WeiboWebViewClient(WeiboAuthorizeActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Matches by prefix, so any address that begins with the redirect URI counts.
			if (url != null && url.startsWith(WeiboConfig.REDIRECT_URI)) {
				Intent intent = new Intent(activity, WeiboAuthorizeActivity.class);
				intent.setData(Uri.parse(url));
				// Because this screen is on top, FLAG_ACTIVITY_SINGLE_TOP hands the address to the
				// running instance's onNewIntent instead of starting a new one; returning true
				// keeps the web view from loading it.
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				activity.startActivity(intent);
				return true;
			}
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (activity.handler != null) {
				// Each finished page, including redirects the client lets through, sends message
				// 0.
				activity.handler.sendEmptyMessage(0);
			}
		}
	}

	/** Message 0: the page is up, its progress hint goes. */
	private static class WeiboAuthHandler extends Handler {
		private final WeiboAuthorizeActivity activity;

		WeiboAuthHandler(WeiboAuthorizeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// The hint stays visible while loading is true.
			if (msg.what == 0 && !activity.loading) {
				activity.hideProgress();
			}
		}
	}

	/** The page's "Methods" object: its cancel link closes the authorization. */
	private static class WeiboJsBridge {
		private final WeiboAuthorizeActivity activity;

		WeiboJsBridge(WeiboAuthorizeActivity activity) {
			this.activity = activity;
		}

		/**
		 * The annotation makes cancel callable from the page's script on newer Android versions.
		 */
		@JavascriptInterface
		public void cancel() {
			activity.finish();
		}
	}
}
