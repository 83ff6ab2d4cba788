package com.netease.caipiao.szc.trenddata;

import com.netease.caipiao.common.request.LotteryRequest;

/** Fetches a game's recent draws as trend rows (type 68); flag is passed on as the server's flag param. */
public class AwardRequest extends LotteryRequest {

    public AwardRequest() {
        super("award/trend", 68, TrendDataResponse.class);
    }

    public void setGameEn(String gameEn) {
        params.put("gameEn", gameEn);
    }

    public void setFlag(boolean flag) {
        params.put("flag", String.valueOf(flag));
    }

    public void request(String gameEn) {
        setGameEn(gameEn);
        send();
    }
}
