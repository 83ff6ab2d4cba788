/*
 * Reacts to system connectivity broadcasts on behalf of one MobileAnalysis instance. register
 * subscribes it to CONNECTIVITY_ACTION on the given context and unregister removes it, and both do
 * nothing when the context is null.
 */
package com.netease.tech.analysis;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/** When the network comes back, redoes a report that has not gone through and sends the cached events. */
class Monitor extends BroadcastReceiver {
    private final MobileAnalysis analysis;

    Monitor(MobileAnalysis analysis) {
        this.analysis = analysis;
    }

    void register(Context context) {
        if (context != null) {
            context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    void unregister(Context context) {
        if (context != null) {
            context.unregisterReceiver(this);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Acts only when the broadcast does not flag lost connectivity and the analysis confirms a
        // connection. The flush is skipped while sendState is 1, but events are sent on every such
        // broadcast.
        if (!intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)
                && analysis.isNetworkConnected(context)) {
            if (analysis.sendState != 1) {
                analysis.flushAsync();
            }
            analysis.sendEventsAsync(context);
        }
    }
}
