package com.netease.caipiao.common.context;

/** The games' sale states under the name MyLotteryFragment uses. */
public class GameStatusManager {

    public static AppContext getInstance() {
        return AppContext.getInstance();
    }
}
