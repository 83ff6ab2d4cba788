package com.netease.caipiao.common.requests;

import com.netease.caipiao.common.request.LotteryRequest;
import com.netease.caipiao.common.responses.GroupBuyResponse;

/** Fetches one group buy with its progress and (as its secret level allows) its stakes (type 14). */
public class GroupBuyInfoRequest extends LotteryRequest {

    public GroupBuyInfoRequest() {
        super("groupbuy/info", 14, GroupBuyResponse.class);
    }

    public void setIds(String orderId, String creater) {
        params.put("orderId", orderId);
        if (creater != null) {
            params.put("creater", creater);
        }
    }
}
