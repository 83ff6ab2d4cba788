package com.netease.caipiao.common.request;

import com.netease.caipiao.common.responses.AwardListResponse;

/** Fetches a game's periods open for following (type 66, AwardListResponse.getPeriods()). */
public class FollowOrderRequest extends LotteryRequest {

    public FollowOrderRequest() {
        super("follow/periods", 66, AwardListResponse.class);
    }

    public void request(String gameEn) {
        params.put("gameEn", gameEn);
        send();
    }
}
