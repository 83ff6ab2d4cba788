package com.netease.caipiao.common.context;

/** The foreground flag under the name CS50HomeActivity uses. */
public class ForegroundTracker {

    public static ForegroundState getInstance() {
        return ForegroundState.getInstance();
    }
}
