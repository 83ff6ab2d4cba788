package com.netease.caipiao.common.context;

import com.netease.caipiao.common.responses.LotteryResponse;

/** Told when a game info asked for through AppContext.requestGameInfo() arrives. */
public interface AppContextListener {
    void onGameInfoResponse(String identify, LotteryResponse response);
}
