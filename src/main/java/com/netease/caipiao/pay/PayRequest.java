/*
 * Builds a pay request whose op is completed by submit as "pay/" plus the page. A caller may first
 * attach a request id; submit then merges in the pay params, adds couponId and couponAmount when a
 * coupon id is given, and sends.
 */
package com.netease.caipiao.pay;

import com.netease.caipiao.common.request.LotteryRequest;
import com.netease.caipiao.common.responses.OrderResponse;

import java.util.HashMap;
import java.util.UUID;

/** Submits an order to its pay page (op "pay/" + page, type 11, protocol.md). */
public class PayRequest extends LotteryRequest {

    public PayRequest() {
        super("pay/", 11, OrderResponse.class);
    }

    public String generateRequestId() {
        return UUID.randomUUID().toString();
    }

    public void setRequestId(String requestId) {
        params.put("requestId", requestId);
    }

    public void submit(String page, String couponId, String couponAmount, HashMap<String, String> payParams) {
        op = "pay/" + page;
        params.putAll(payParams);
        if (couponId != null) {
            params.put("couponId", couponId);
            params.put("couponAmount", couponAmount);
        }
        send();
    }
}
