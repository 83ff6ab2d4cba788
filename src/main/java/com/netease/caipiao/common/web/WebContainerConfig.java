package com.netease.caipiao.common.web;

import android.webkit.WebStorage;

/** What the web container's pages stored in the web view: reset() deletes it, so an updated container starts clean. */
public class WebContainerConfig {

    public static void reset() {
        WebStorage.getInstance().deleteAllData();
    }
}
