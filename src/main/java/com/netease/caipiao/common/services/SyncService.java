package com.netease.caipiao.common.services;

import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.context.AppDataManager;

/** At launch: brings a session kept from the last run up to date (balance and profile). */
public class SyncService {
    private static SyncService instance;

    public static synchronized SyncService getInstance() {
        if (instance == null) {
            instance = new SyncService();
        }
        return instance;
    }

    public void sync() {
        AppDataManager.refresh(AppContext2.getInstance().getContext(), null);
    }
}
