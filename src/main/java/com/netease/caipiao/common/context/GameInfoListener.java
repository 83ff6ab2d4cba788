package com.netease.caipiao.common.context;

import com.netease.caipiao.common.responses.LotteryResponse;

/** Told when the game list (gameEn null) or one game's info has been fetched. */
public interface GameInfoListener {
    void onGameInfoUpdated(String gameEn, LotteryResponse response);
}
