/*
 * Requests one page of an order's stakes, and copies the request's append flag onto each
 * StakePageResponse before the listener sees it.
 */
package com.netease.caipiao.common.request;

import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.responses.StakePageResponse;

/** Fetches one page of an order's stakes (type 67). */
public class StakePageRequest extends LotteryRequest {

    public StakePageRequest(String orderId, int page) {
        super("order/stakes", 67, StakePageResponse.class);
        params.put("orderId", orderId);
        params.put("page", String.valueOf(page));
    }

    @Override
    protected void onParsed(LotteryResponse response) {
        ((StakePageResponse) response).append = append;
    }
}
