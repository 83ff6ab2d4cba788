package com.netease.caipiao.common.context;

/** The games' sale states under the name AwardMatchActivity uses. */
public class LotteryStateManager {

    public static AppContext getInstance() {
        return AppContext.getInstance();
    }
}
