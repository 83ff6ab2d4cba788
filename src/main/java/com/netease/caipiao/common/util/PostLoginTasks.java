package com.netease.caipiao.common.util;

import android.content.Context;
import android.content.Intent;

import com.netease.caipiao.common.context.AppContext2;

/** Work left for after a login: screens showing the account are told to refresh it. */
public class PostLoginTasks {
    private static PostLoginTasks instance;

    public static synchronized PostLoginTasks getInstance() {
        if (instance == null) {
            instance = new PostLoginTasks();
        }
        return instance;
    }

    public void run() {
        Context context = AppContext2.getInstance().getContext();
        Intent intent = new Intent(ActionConstants.ACTION_REFRESH_ACCOUNT);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
