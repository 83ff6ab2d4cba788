package com.netease.stat;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

/**
 * Stands in for the maker's statistics SDK: counts the sessions of the registered screens and
 * their time in use, per channel, in the SDK's preferences; nothing is uploaded.
 */
public class StatAgent {
    private static String channel;
    private static SharedPreferences prefs;
    private static long sessionStart;

    public static void setChannel(String value) {
        channel = value;
    }

    public static void init(Context context) {
        prefs = context.getSharedPreferences("stat_agent", Context.MODE_PRIVATE);
    }

    public static void register(Activity activity) {
        sessionStart = SystemClock.elapsedRealtime();
        prefs.edit().putInt(channel + ".sessions", prefs.getInt(channel + ".sessions", 0) + 1).commit();
    }

    public static void unregister(Activity activity) {
        long used = SystemClock.elapsedRealtime() - sessionStart;
        prefs.edit().putLong(channel + ".use_time", prefs.getLong(channel + ".use_time", 0) + used).commit();
    }
}
