package com.netease.plugin.circle.service;

import android.app.Activity;

/** Posts shared content to the circle plugin. */
public interface CircleShareService {
    interface ShareCallback {
        void onShareResult(boolean success);
    }

    void share(Activity activity, ShareData data, ShareCallback callback);
}
