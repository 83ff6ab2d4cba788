package com.netease.caipiao.szc.requests;

import com.netease.caipiao.common.request.LotteryRequest;
import com.netease.caipiao.common.responses.AwardListResponse;

/** Fetches each game's current period with its latest draw (type 18). */
public class PeriodInfoRequest extends LotteryRequest {

    public PeriodInfoRequest() {
        super("period/info", 18, AwardListResponse.class);
    }
}
