/*
 * Answers network questions from the system ConnectivityManager, the JVM's http.proxyHost and
 * http.proxyPort properties, and the secure Android id. Each lookup of the active network goes
 * through getActiveNetwork, which returns null both when there is no connectivity service and when
 * there is no connection; each caller maps that null to its own default. getApnInfo,
 * getNetworkConfig, getNetworkInfo and getProxyConfig return this same object, so a chained call
 * such as getProxyConfig().getProxyServer() reaches it directly.
 */
package com.netease.caipiao.common.context;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.netease.caipiao.common.types.Server;

/** The device's network state: connection type, APN, the system HTTP proxy and the device id. */
public class NetworkContext {

    private NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null, and this check stops that from becoming a crash;
        // callers treat it as no connection.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** "WIFI", "MOBILE" and the like, or "none" without a connection. */
    public String getNetworkTypeName(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info == null ? "none" : info.getTypeName();
    }

    public boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public NetworkContext getApnInfo() {
        return this;
    }

    /** The APN of a mobile connection, null otherwise. */
    public String getApnType() {
        NetworkInfo info = getActiveNetwork(AppContext2.getInstance().getContext());
        return info == null || info.getType() != ConnectivityManager.TYPE_MOBILE ? null : info.getExtraInfo();
    }

    public boolean isUsingProxy() {
        String host = System.getProperty("http.proxyHost");
        // An empty host string counts as no proxy, the same as an unset property.
        return host != null && host.length() > 0;
    }

    public boolean isProxyEnabled() {
        return isUsingProxy();
    }

    public NetworkContext getNetworkConfig() {
        return this;
    }

    public NetworkContext getNetworkInfo() {
        return this;
    }

    public NetworkContext getProxyConfig() {
        return this;
    }

    public Server getProxyServer() {
        Server server = new Server();
        server.setAddress(System.getProperty("http.proxyHost"));
        try {
            // A missing port defaults to 80, and a non-numeric value such as "abc" also ends at 80
            // through the catch.
            server.setPort(Integer.parseInt(System.getProperty("http.proxyPort", "80")));
        } catch (NumberFormatException e) {
            server.setPort(80);
        }
        return server;
    }

    public String getDeviceId() {
        return Settings.Secure.getString(AppContext2.getInstance().getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
