package com.netease.tech.analysis;

import android.content.Context;

import org.json.JSONArray;

/** Sends the cached events; the blocks sent leave the cache. */
class SendEventsTask implements Runnable {
    static final String EVENT_CACHE = "com_netease_tech_event";
    static final String ERROR_CACHE = "com_netease_tech_error";

    private final MobileAnalysis analysis;
    private final Context context;

    SendEventsTask(MobileAnalysis analysis, Context context) {
        this.analysis = analysis;
        this.context = context;
    }

    public void run() {
        send(analysis, context, EVENT_CACHE, HttpConfigurator.EVENTS);
    }

    static void send(MobileAnalysis analysis, Context context, String cache, String op) {
        if (context == null || !analysis.isNetworkConnected(context)) {
            return;
        }
        String url = HttpConfigurator.url(context, op);
        JSONArray blocks = analysis.readCache(context, cache);
        if (url != null && blocks != null && blocks.length() > 0
                && analysis.postMessage(url, blocks.toString(), false)) {
            analysis.trimCache(context, cache, blocks.length());
        }
    }
}
