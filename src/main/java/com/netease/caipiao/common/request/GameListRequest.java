package com.netease.caipiao.common.request;

import com.netease.caipiao.common.responses.GameListResponse;

/** Fetches the games with their current periods (type 3). */
public class GameListRequest extends LotteryRequest {

    public GameListRequest() {
        super("game/list", 3, GameListResponse.class);
    }
}
