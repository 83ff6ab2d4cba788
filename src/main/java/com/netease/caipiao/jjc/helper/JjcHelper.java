package com.netease.caipiao.jjc.helper;

import android.content.Context;
import android.content.Intent;

import com.netease.caipiao.R;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.context.AppDataManager;
import com.netease.caipiao.common.util.ToastUtil;
import com.netease.tech.plugin.core.ServiceLocator;

/** Sports pages served by the live-score plugin (match detail, live scores) and the sports info kept by the app. */
public class JjcHelper {
    private static final String SPORT_LIVE = "com.netease.plugin.sportlive";

    /** Opens the plugin's match detail page with the intent's extras (bet_match_mid, hostId, visitId, gameEn, toWhichTab). */
    public static void startMatchDetail(Intent intent) {
        launch(intent.getExtras());
    }

    /** Opens the plugin's live scores. */
    public static void openLive() {
        launch(null);
    }

    /** Forgets the pushed notices the app keeps. */
    public static void clearInfo() {
        AppDataManager.clearUserData(AppContext2.getInstance().getContext());
    }

    private static void launch(android.os.Bundle args) {
        Context context = AppContext2.getInstance().getContext();
        if (ServiceLocator.launchPlugin(SPORT_LIVE, true, args) == null) {
            ToastUtil.show(context, R.string.loadplugin_error);
        }
    }
}
