package com.netease.caipiao.jjc.request;

import com.netease.caipiao.common.request.LotteryRequest;
import com.netease.caipiao.jjc.response.MatchDataResponse;

/** Fetches the matches of a sports game's period, with their results (type 46). */
public class JjcRequestJclq extends LotteryRequest {

    public JjcRequestJclq() {
        super("jjc/periodMatches", 46, MatchDataResponse.class);
    }

    public void request(String gameEn, String period) {
        params.put("gameEn", gameEn);
        params.put("period", period);
        send();
    }
}
