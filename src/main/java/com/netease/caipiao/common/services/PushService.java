package com.netease.caipiao.common.services;

import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.context.AppPreferences;
import com.netease.caipiao.common.context.PushSubscriber;

/** Push at launch: a session kept from the last run subscribes its push topic again, unless push is switched off. */
public class PushService {
    private static PushService instance;

    public static synchronized PushService getInstance() {
        if (instance == null) {
            instance = new PushService();
        }
        return instance;
    }

    public void start() {
        if (new AppPreferences(AppContext2.getInstance().getContext()).getBoolean("push_switch", true)) {
            PushSubscriber.getInstance().subscribe();
        }
    }
}
