package com.netease.pushcenter.host;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stands in for the PushCenter push SDK's host. Registering an app gives it a device token, kept in
 * the SDK's preferences until the app unregisters; no push server is reached.
 */
public class PushCenter {
    private static final PushCenter instance = new PushCenter();

    public static PushCenter getInstance() {
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("pushcenter", Context.MODE_PRIVATE);
    }

    public void register(Context context, String packageName, String productId, String account, String token) {
        if (getDeviceToken(context, packageName) == null) {
            prefs(context).edit().putString(packageName, UUID.randomUUID().toString()).commit();
        }
    }

    public void unregister(Context context, String packageName, String productId) {
        prefs(context).edit().remove(packageName).commit();
    }

    public String getDeviceToken(Context context, String packageName) {
        return prefs(context).getString(packageName, null);
    }
}
