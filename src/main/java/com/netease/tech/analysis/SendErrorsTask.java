package com.netease.tech.analysis;

import android.content.Context;

/** Sends the cached error logs; the blocks sent leave the cache. */
class SendErrorsTask implements Runnable {
    private final MobileAnalysis analysis;
    private final Context context;

    SendErrorsTask(MobileAnalysis analysis, Context context) {
        this.analysis = analysis;
        this.context = context;
    }

    public void run() {
        SendEventsTask.send(analysis, context, SendEventsTask.ERROR_CACHE, HttpConfigurator.ERRORS);
    }
}
