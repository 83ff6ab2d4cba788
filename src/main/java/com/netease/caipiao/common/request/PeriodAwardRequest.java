package com.netease.caipiao.common.request;

import com.netease.caipiao.common.responses.AwardListResponse;

/** A page of a game's draws before the given period, newest first (award/periodAwards, type 160). */
public class PeriodAwardRequest extends LotteryRequest {

    public PeriodAwardRequest(String gameEn, String period) {
        super("award/periodAwards", 160, AwardListResponse.class);
        params.put("gameEn", gameEn);
        params.put("period", period);
        params.put("pageSize", "20");
    }
}
