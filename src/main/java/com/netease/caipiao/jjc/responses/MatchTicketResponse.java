package com.netease.caipiao.jjc.responses;

import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.jjc.types.TicketDetailJson;

/** A page of the tickets of a sports order (jjc/tickets, type 72). */
public class MatchTicketResponse extends LotteryResponse {

    private TicketDetailJson data;

    public TicketDetailJson getData() {
        return data;
    }

    public void setData(TicketDetailJson data) {
        this.data = data;
    }
}
