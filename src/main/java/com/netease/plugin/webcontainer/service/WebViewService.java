package com.netease.plugin.webcontainer.service;

import android.os.Bundle;

/** The web container plugin's pages; the listener hears the events of the page it shows next. */
public interface WebViewService {
    interface EventListener {
        void onWebViewEvent(String event, Bundle data);
    }

    void setWebViewEventListener(EventListener listener);
}
