package com.netease.caipiao.szc.requests;

import com.netease.caipiao.common.request.LotteryRequest;

/** A game's latest draws and the omission of each ball after them (type 74). */
public class LastPeriodRequest extends LotteryRequest {

    public LastPeriodRequest() {
        super("award/lastPeriod", 74, LastPeriodResponse.class);
    }

    /** period: the period on sale, or null. */
    public void request(String gameEn, String period) {
        params.put("gameEn", gameEn);
        if (period != null) {
            params.put("period", period);
        }
        send();
    }
}
