package com.netease.caipiao.szc.requests;

import com.netease.caipiao.common.request.LotteryRequest;

/** The miss statistics of each number of a game, most missed first (type 75). */
public class MissNumberRequest extends LotteryRequest {

    public MissNumberRequest() {
        super("award/missNumbers", 75, MissNumberResponse.class);
    }

    /** period: the drawn period the app's miss data is for, or null. */
    public void request(String gameEn, String period) {
        params.put("gameEn", gameEn);
        if (period != null) {
            params.put("period", period);
        }
        send();
    }
}
