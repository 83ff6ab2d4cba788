package com.netease.tech.analysis;

import android.content.Context;
import android.os.Handler;

/** Events the app tracks by name, and the time spent on each tagged page, added on the work thread. */
class Controller {
    private static final Controller instance = new Controller();
    private Handler handler;
    private String userId;
    private String tag;
    private long resumeTime;

    static Controller getInstance() {
        return instance;
    }

    void setHandler(Handler handler) {
        this.handler = handler;
    }

    /** The device id stands for the user until setUserId names one. */
    void init(Context context, String fallbackId, String extra) {
        if (userId == null) {
            userId = fallbackId;
        }
    }

    void setUserId(String userId) {
        this.userId = userId;
    }

    void setTag(String tag) {
        this.tag = tag;
    }

    void trackEvent(String name, long beginTime, long endTime, int duration, String params) {
        final EventItem item = new EventItem();
        item.name = name;
        item.params = params;
        item.data = userId;
        item.startTime = beginTime;
        item.endTime = endTime > 0 ? endTime : beginTime + duration;
        handler.post(new Runnable() {
            public void run() {
                MobileAnalysis.getInstance().addEventItem(item);
            }
        });
    }

    void onStart(Context context) {
        resumeTime = 0;
    }

    void onResume() {
        resumeTime = System.currentTimeMillis();
    }

    /** Tracks the time on the tagged page since onResume. */
    void onPause() {
        if (tag != null && resumeTime > 0) {
            long now = System.currentTimeMillis();
            trackEvent(tag, resumeTime, now, (int) (now - resumeTime), null);
        }
        resumeTime = 0;
    }

    void onStop(Context context) {
        onPause();
    }
}
