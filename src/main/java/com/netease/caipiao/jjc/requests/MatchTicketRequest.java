package com.netease.caipiao.jjc.requests;

import com.netease.caipiao.common.request.LotteryRequest;
import com.netease.caipiao.jjc.responses.MatchTicketResponse;

/** Asks for a page of the tickets a sports order was split into. */
public class MatchTicketRequest extends LotteryRequest {

    public MatchTicketRequest() {
        super("jjc/tickets", 72, MatchTicketResponse.class);
        setNeedLogin(true);
    }

    public void request(String orderId, int page) {
        params.put("orderId", orderId);
        params.put("page", String.valueOf(page));
        send();
    }
}
