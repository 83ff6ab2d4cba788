package com.netease.plugin.webcontainer;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.plugin.webcontainer.service.WebViewWrapperService;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.spark.apkplug.framework.FrameworkFactory;

/**
 * Stands in for the web container plugin (com.netease.plugin.webcontainer), installed in the
 * stand-in plugin host (org.spark.apkplug.framework.Framework), which serves its
 * WebViewWrapperService: installJsBridge turns JavaScript on in the host's web view, sets the
 * host's page client and adds the host's bridge under "mapp", the name the app's page script
 * calls (BaseWebViewActivity.dispatchWebEvent); uninstallJsBridge undoes it.
 */
public class WebContainerPlugin implements Bundle, ServiceReference, WebViewWrapperService {
    static final String BRIDGE = "mapp";

    public void installJsBridge(Activity activity, WebView webView, WebViewClient client, Object jsBridge) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(client);
        webView.addJavascriptInterface(jsBridge, BRIDGE);
    }

    public void uninstallJsBridge(WebView webView) {
        webView.removeJavascriptInterface(BRIDGE);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(false);
    }

    public String getPackageName() {
        return "com.netease.plugin.webcontainer";
    }

    public ClassLoader getClassLoader() {
        return getClass().getClassLoader();
    }

    public String getVersion() {
        return "1.0";
    }

    public int getVersionCode() {
        return 1;
    }

    public BundleContext getBundleContext() {
        return FrameworkFactory.getInstance().getFramework();
    }

    /** Its service is up from installation; there is nothing more to start. */
    public void start() {
    }
}
