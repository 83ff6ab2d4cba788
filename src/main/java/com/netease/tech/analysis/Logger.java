/*
 * Static one-line wrappers over android.util.Log at debug, warn and error levels, passing tag and
 * message through; debugThrowable also hands over the throwable.
 */
package com.netease.tech.analysis;

import android.util.Log;

/** The analysis SDK's log. */
class Logger {
    static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    static void debugThrowable(String tag, String message, Throwable t) {
        Log.d(tag, message, t);
    }

    static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
