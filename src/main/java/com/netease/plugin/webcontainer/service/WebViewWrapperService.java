package com.netease.plugin.webcontainer.service;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Installs the web container plugin's JS bridge (the host's bridge object) into a host web view. */
public interface WebViewWrapperService {
    void installJsBridge(Activity activity, WebView webView, WebViewClient client, Object jsBridge);

    void uninstallJsBridge(WebView webView);
}
