package com.netease.caipiao.common.util;

import android.content.Context;
import android.view.View;

import com.netease.caipiao.common.types.PeriodInfo;

/** Period helpers under the names the award screens use; the work is in BetTextFormatter. */
public class LotteryUtil {

    public static void bindPeriodHeader(Context context, View view, String gameEn, PeriodInfo info, boolean dark,
            boolean clearTitle, boolean trimAwardTime, boolean clearPlaceholder, boolean clearError,
            boolean centerAwardNo) {
        BetTextFormatter.fillAwardView(context, view, gameEn, info, dark, clearTitle, trimAwardTime,
                clearPlaceholder, clearError, centerAwardNo);
    }

    /** Games whose award time is shown as a date with its weekday. */
    public static boolean useFormattedAwardTime(String gameEn) {
        return BetTextFormatter.isQuickLottery(gameEn);
    }

    public static String getCurrentPeriod(String gameEn) {
        return BetTextFormatter.getCurrentPeriodName(gameEn);
    }
}
