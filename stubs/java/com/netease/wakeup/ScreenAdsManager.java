package com.netease.wakeup;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Stands in for the maker's screen wake-up ad SDK. It counts the times the screen comes on in its
 * preferences; no ad campaign exists here, so none is shown.
 */
public class ScreenAdsManager {
    private static BroadcastReceiver receiver;

    public static void init(Application application) {
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    android.content.SharedPreferences prefs = context.getSharedPreferences("screen_ads", Context.MODE_PRIVATE);
                    prefs.edit().putInt("screen_on", prefs.getInt("screen_on", 0) + 1).commit();
                }
            };
            application.registerReceiver(receiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
        }
    }
}
