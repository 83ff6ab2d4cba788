package com.netease.caipiao.common.requests;

import com.netease.caipiao.common.request.LotteryRequest;
import com.netease.caipiao.common.responses.LotteryResponse;

/** Cancels the periods of a follow order not yet bet (type 42): setOrder(type, id), then execute. */
public class FollowSummaryRequest extends LotteryRequest {

    public FollowSummaryRequest() {
        super("order/cancelFollow", 42, LotteryResponse.class);
    }

    public void setOrder(int type, String id) {
        params.put("type", String.valueOf(type));
        params.put("id", id);
    }
}
