package com.netease.tech.analysis;

import android.content.Context;

/** Reports the session header; the answer carries the online parameters. */
class FlushTask implements Runnable {
    private final MobileAnalysis analysis;

    FlushTask(MobileAnalysis analysis) {
        this.analysis = analysis;
    }

    public void run() {
        Context context = analysis.context;
        if (context == null || !analysis.isNetworkConnected(context)) {
            return;
        }
        String url = HttpConfigurator.url(context, HttpConfigurator.REPORT);
        if (url != null) {
            analysis.postMessage(url, analysis.buildHeader().toString(), true);
        }
    }
}
