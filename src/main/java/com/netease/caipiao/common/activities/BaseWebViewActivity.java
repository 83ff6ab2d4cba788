/*
 * Base for screens that show a web page in the common_web_view layout, with an optional back,
 * forward and refresh toolbar and a load progress bar. onCreate sets the layout; updateTitleView
 * then binds the views and hands the WebView, a WebPageClient and a WebJsBridge to the
 * web-container plugin service, and initTitleBar makes the title a reload target. The back key and
 * the toolbar move through the page history. Pause and resume pass on to the WebView and are
 * announced to the page through dispatchWebEvent, and pageScript runs once after the next page
 * finishes.
 */
package com.netease.caipiao.common.activities;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import java.lang.reflect.Method;

import com.netease.caipiao.R;
import com.netease.plugin.webcontainer.service.WebViewWrapperService;
import com.netease.tech.plugin.core.ServiceLocator;

abstract public class BaseWebViewActivity extends BaseActivity implements OnClickListener {

	protected WebView webView;
	protected View toolbar;
	protected View contentView;
	protected ImageButton backButton;
	protected ImageButton forwardButton;
	protected ImageButton refreshButton;
	protected FrameLayout fullscreenContainer;
	protected ProgressBar progressBar;
	/**
	 * Created with the activity and handed to the plugin's installJsBridge in updateTitleView.
	 */
	WebJsBridge jsBridge = new WebJsBridge(this);
	/**
	 * Address of the last finished page, written by WebPageClient.onPageFinished.
	 */
	String pageUrl;
	/** Run once the next page has loaded (WebViewActivity's jump_js), or null. */
	String pageScript;


	 private void removeUnsafeJsInterfaces(){
        // removeJavascriptInterface exists only from API 11, so the lower bound keeps the call off
        // older platforms; from API 17 on, these names are left alone.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1){
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
	}

	/**
	 * BaseActivity never calls this hook itself. Runs after updateTitleView in onCreate, hides the
	 * back control and makes the title text a retry target.
	 */
	protected void initTitleBar() {
		// getLeftButton is null when the custom title is off, which skips the whole block.
		if (getLeftButton() != null) {
			getLeftButton().setVisibility(View.GONE);
			getLeftView().setVisibility(View.GONE);
			getTitleTextView().setVisibility(View.VISIBLE);
			getTitleTextView().setOnClickListener(new ErrorRetryListener(this));
		}
	}

	protected void dispatchWebEvent(String event) {
		WebViewWrapperService wvs = (WebViewWrapperService)ServiceLocator.getService(WebViewWrapperService.class.getName());
		// Nothing is sent without the plugin service or a WebView; the event goes between single
		// quotes in a javascript: URL, so "onWebViewHidden" becomes
		// javascript:mapp.disPatchEvent('onWebViewHidden');.
		if (webView != null && wvs != null) {
			String js = "javascript:mapp.disPatchEvent('" + event +"');";
			webView.loadUrl(js);
		}
	}

	/**
	 * BaseActivity never calls this hook itself, so it runs from onCreate and initWebView. The
	 * layout must contain web_view, because onPause and onResume use it without a null check.
	 */
	protected void updateTitleView() {
		toolbar = findViewById(R.id.web_view_toolbar);
		// The toolbar is optional: the three buttons are looked up and bound only when it exists,
		// and their clicks come back to onClick.
		if (toolbar != null) {
			backButton = (ImageButton) findViewById(R.id.web_back_btn);
			forwardButton = (ImageButton) findViewById(R.id.web_forward_btn);
			refreshButton = (ImageButton) findViewById(R.id.web_refresh_btn);

			backButton.setOnClickListener(this);
			forwardButton.setOnClickListener(this);
			refreshButton.setOnClickListener(this);
		}

		progressBar = (ProgressBar)findViewById(R.id.web_progressbar);
		if(progressBar != null){
			// Range 0 to 100; the bar starts visible, and WebPageClient hides it when a page
			// finishes.
			progressBar.setMax(100);
			progressBar.setVisibility(View.VISIBLE);
		}
		contentView = findViewById(R.id.content);
		webView = (WebView) findViewById(R.id.web_view);

        // Runs before the plugin installs its bridge on the same WebView.
        removeUnsafeJsInterfaces();

		ServiceLocator.loadPlugin("com.netease.plugin.webcontainer", false);
		WebViewWrapperService wvs = (WebViewWrapperService)ServiceLocator.getService(WebViewWrapperService.class.getName());
		// Without the plugin service no client or bridge is attached here.
		if( wvs != null){
			wvs.installJsBridge(this, webView, createWebViewClient(), jsBridge);
		}
	}

	/** Binds the web view and toolbar again, for a subclass that sets its own content view. */
	protected void initWebView() {
		updateTitleView();
	}

	protected WebViewClient createWebViewClient() {
		// Subclasses override this to use their own client; the default drives the progress bar,
		// pageUrl and pageScript.
		return new WebPageClient(BaseWebViewActivity.this);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-up of back is taken, and only while the WebView has history; otherwise the
		// event goes to the default handling, which can close the screen.
		if (webView != null && webView.canGoBack()
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			webView.goBack();
			return true;
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View view) {
		// Matched by identity against the bound buttons; with no toolbar the buttons are null and
		// no branch runs.
		if( view == backButton ){
			if(webView != null && webView.canGoBack()){
				webView.goBack();
			}

		}else if( view == forwardButton){
			if(webView != null && webView.canGoForward()){
				webView.goForward();
			}

		}else if(view == refreshButton){
			if(webView != null){
				webView.reload();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_web_view);
        // API 11 is the first level with the hardware-acceleration window flag.
        if(Build.VERSION.SDK_INT >= 11){
 		    getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
		fullscreenContainer = (FrameLayout) findViewById(R.id.fullscreen_container);

		// updateTitleView has to come first so webView is bound; initTitleBar then finds the title
		// bar lazily now that the content view is set.
		updateTitleView();
		initTitleBar();
	}

	@Override
	protected void onDestroy() {
		WebViewWrapperService wvs = (WebViewWrapperService)ServiceLocator.getService(WebViewWrapperService.class.getName());
		// The bridge is removed before super.onDestroy.
		if (wvs != null && webView != null) {
			wvs.uninstallJsBridge(webView);
		}
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onPause() {
		super.onPause();
        if(Build.VERSION.SDK_INT >= 11){
			webView.onPause();
        }
		dispatchWebEvent("onWebViewHidden");
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume(){
		super.onResume();
        if(Build.VERSION.SDK_INT >= 11){
    		webView.onResume();
        }
		try {
			// The method is static, hence the null receiver; any failure, such as the method being
			// absent, is ignored.
			Method m = WebView.class.getMethod("enablePlatformNotifications");
			m.invoke(null);
		} catch (Exception e) {
		}
		dispatchWebEvent("onWebViewShow");
	}

	@Override
	protected void onStart(){
		super.onStart();
	}

	@Override
	protected void onStop(){
		super.onStop();
        try {
            // Counterpart of the call in onResume, with failures ignored the same way.
            Method m = WebView.class.getMethod("disablePlatformNotifications");
            m.invoke(null);
        } catch (Exception e) {
        }
	}

	/** The object handed to the web container's JS bridge, giving page scripts the activity. */
	static class WebJsBridge {
		final BaseWebViewActivity activity;

		WebJsBridge(BaseWebViewActivity activity) {
			this.activity = activity;
		}
	}

	/** Tapping the title reloads the page. */
	private static class ErrorRetryListener implements OnClickListener {
		private final BaseWebViewActivity activity;

		ErrorRetryListener(BaseWebViewActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			if (activity.webView != null) {
				activity.webView.reload();
			}
		}
	}

	/** Shows the progress bar while a page loads and keeps the loaded address. */
	private static class WebPageClient extends WebViewClient {
		private final BaseWebViewActivity activity;

		WebPageClient(BaseWebViewActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
			if (activity.progressBar != null) {
				activity.progressBar.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Stores the address, hides the progress bar, then runs any pending pageScript.
			activity.pageUrl = url;
			if (activity.progressBar != null) {
				activity.progressBar.setVisibility(View.GONE);
			}
			if (activity.pageScript != null) {
				view.loadUrl("javascript:" + activity.pageScript);
				// Cleared after use, so the script runs for one finished page only.
				activity.pageScript = null;
			}
		}
	}
}
