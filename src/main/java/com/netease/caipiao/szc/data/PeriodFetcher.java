package com.netease.caipiao.szc.data;

import com.netease.caipiao.common.request.LotteryRequest;

/** Fetches the miss statistics of a game after its latest drawn period (type 73). */
public class PeriodFetcher extends LotteryRequest {

    public PeriodFetcher() {
        super("award/periodMiss", 73, PeriodMissResponse.class);
    }

    /** period: the drawn period wanted, or null for the latest. */
    public void fetch(String gameEn, String period) {
        params.put("gameEn", gameEn);
        if (period != null) {
            params.put("period", period);
        }
        send();
    }
}
