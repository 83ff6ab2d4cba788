package com.common.ntesfeedback.publicservice;

import android.content.Context;

/** Stands in for the feedback plugin's service, which the plugin publishes in the plugin framework. */
public interface FeedbackService {
    interface OnStartListener {
        void onStarted(boolean success);
    }

    void setServiceTel(String tel);

    void start(Context context, String account, String appId, OnStartListener listener);

    void stop();
}
