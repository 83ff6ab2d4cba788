package com.netease.caipiao.common.util;

import com.netease.caipiao.common.context.AppContext;

/** What the app releases when its main screen goes: the game-info updates and the loading dialog. */
public class ExitCleanupManager {
    private static ExitCleanupManager instance;

    public static synchronized ExitCleanupManager getInstance() {
        if (instance == null) {
            instance = new ExitCleanupManager();
        }
        return instance;
    }

    public void cleanup() {
        AppContext.getInstance().stopUpdate();
        LoadingManager.getInstance().hide();
    }
}
