package com.netease.caipiao.common.requests;

import com.netease.caipiao.common.request.LotteryRequest;
import com.netease.caipiao.common.responses.LotteryResponse;

/** Deletes an order after setOrder (type 84); request(type, id) cancels a group-buy order (type 42). */
public class DeleteOrderRequest extends LotteryRequest {

    public DeleteOrderRequest() {
        super("order/delete", 84, LotteryResponse.class);
    }

    public void setOrder(int type, String id) {
        params.put("type", String.valueOf(type));
        params.put("id", id);
    }

    public void request(int type, String id) {
        op = "order/cancel";
        responseType = 42;
        setOrder(type, id);
        send();
    }
}
