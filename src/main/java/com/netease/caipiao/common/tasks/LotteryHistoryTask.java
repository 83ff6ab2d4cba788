package com.netease.caipiao.common.tasks;

import com.netease.caipiao.common.request.LotteryRequest;
import com.netease.caipiao.common.responses.AwardListResponse;

/** Fetches a game's latest draws, newest first (type 160, AwardListResponse.getPeriods()). */
public class LotteryHistoryTask extends LotteryRequest {

    private final int count;

    /** count: how many draws to fetch. */
    public LotteryHistoryTask(int count) {
        super("award/periodAwards", 160, AwardListResponse.class);
        this.count = count;
    }

    public void request(String gameEn) {
        params.put("gameEn", gameEn);
        params.put("pageSize", String.valueOf(count));
        send();
    }
}
