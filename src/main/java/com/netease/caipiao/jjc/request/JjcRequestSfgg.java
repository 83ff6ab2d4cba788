package com.netease.caipiao.jjc.request;

/** The matches of a period of the win-lose pass game (football_dcsfgg). */
public class JjcRequestSfgg extends DcspfMatchRequest {

    public void request(String period) {
        request("football_dcsfgg", period, 2);
    }
}
