package com.netease.caipiao.common.util;

import com.netease.caipiao.common.context.AppContext;

/** Fetches the game list and current periods once the main screen starts. */
public class StartupPreloader {
    private static StartupPreloader instance;

    public static synchronized StartupPreloader getInstance() {
        if (instance == null) {
            instance = new StartupPreloader();
        }
        return instance;
    }

    public void load() {
        AppContext.getInstance().refresh();
    }
}
