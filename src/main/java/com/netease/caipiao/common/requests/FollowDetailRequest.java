/*
 * Posts an order id and type to order/followContinue and parses the JSON reply into
 * FollowDetailResponse; setOrder only fills params, and request also sends.
 */
package com.netease.caipiao.common.requests;

import com.netease.caipiao.common.request.LotteryRequest;
import com.netease.caipiao.common.responses.FollowDetailResponse;

/** Fetches what buying an order again needs (type 64). */
public class FollowDetailRequest extends LotteryRequest {

    public FollowDetailRequest() {
        super("order/followContinue", 64, FollowDetailResponse.class);
    }

    public void setOrder(String id, int type) {
        params.put("id", id);
        params.put("type", String.valueOf(type));
    }

    public void request(String id, int type) {
        setOrder(id, type);
        send();
    }
}
