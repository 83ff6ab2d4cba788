package com.netease.caipiao.common.util;

import com.netease.caipiao.common.services.HallModuleService;

/** Fetches the hall's module layout once the main screen starts. */
public class StartupConfigLoader {
    private static StartupConfigLoader instance;

    public static synchronized StartupConfigLoader getInstance() {
        if (instance == null) {
            instance = new StartupConfigLoader();
        }
        return instance;
    }

    public void load() {
        HallModuleService.getInstance().refresh();
    }
}
