package com.netease.tech.analysis;

import android.content.Context;
import android.preference.PreferenceManager;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;

/** Sets up the uploads: the system proxy, and the address taken from the app's server setting. */
class HttpConfigurator {
    static final String REPORT = "analysis/report";
    static final String EVENTS = "analysis/events";
    static final String ERRORS = "analysis/errors";

    static void configure(HttpClient client, Context context) {
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        if (host != null && host.length() > 0 && port != null) {
            client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(host, Integer.parseInt(port)));
        }
    }

    /** The URL of an upload, or null when no server address is set. */
    static String url(Context context, String op) {
        String base = PreferenceManager.getDefaultSharedPreferences(context).getString("server_address", null);
        if (base == null || base.length() == 0) {
            return null;
        }
        return base.endsWith("/") ? base + op : base + "/" + op;
    }
}
