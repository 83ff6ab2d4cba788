package com.netease.caipiao.common.request;

import com.netease.caipiao.common.responses.LotteryResponse;

/** Records that the user shared an order for others to copy (type 76); nobody waits for the answer. */
public class ShareRecordRequest extends LotteryRequest {

    public ShareRecordRequest() {
        super("order/shareRecord", 76, LotteryResponse.class);
        setShowError(false);
    }

    public void send(String orderId) {
        params.put("orderId", orderId);
        send();
    }
}
