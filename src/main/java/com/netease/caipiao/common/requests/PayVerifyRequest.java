package com.netease.caipiao.common.requests;

import com.netease.caipiao.common.request.LotteryRequest;
import com.netease.caipiao.common.responses.OrderResponse;

/** Hands the pay gateway's answer (payResult, URL-encoded JSON) to the server to learn whether the order is paid (type 151). */
public class PayVerifyRequest extends LotteryRequest {

    public PayVerifyRequest() {
        super("pay/verify", 151, OrderResponse.class);
    }

    public void request(int type, String payResult) {
        params.put("type", String.valueOf(type));
        params.put("payResult", payResult);
        send();
    }
}
