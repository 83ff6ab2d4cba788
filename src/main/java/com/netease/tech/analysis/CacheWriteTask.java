package com.netease.tech.analysis;

import android.content.Context;

/** Writes what was collected into one cache: the events, or the error log. */
class CacheWriteTask implements Runnable {
    private final MobileAnalysis analysis;
    private final Context context;
    private final String fileName;

    CacheWriteTask(MobileAnalysis analysis, Context context, String fileName) {
        this.analysis = analysis;
        this.context = context;
        this.fileName = fileName;
    }

    public void run() {
        if (SendEventsTask.EVENT_CACHE.equals(fileName)) {
            analysis.flushEvents(context);
        } else {
            analysis.flushErrors(context);
        }
    }
}
