/*
 * Static wrappers over android.util.Log that send debug and error messages under the caller's tag;
 * debug() simply forwards to d().
 */
package com.netease.caipiao.common.context;

import android.util.Log;

/** The app's log calls, written to the Android log. */
public class AppLogger {

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
