package com.netease.caipiao.common.request;

import com.netease.caipiao.common.responses.AwardListResponse;

/** The draws of the games newer than the period the app knows of each (award/currentPeriods, type 18). */
public class CurrentPeriodRequest extends LotteryRequest {

    public CurrentPeriodRequest() {
        super("award/currentPeriods", 18, AwardListResponse.class);
    }

    /** gameEns "ssq,dlt"; periods the newest known of each, in that order (null: none). */
    public void request(String gameEns, java.util.ArrayList<String> periods) {
        StringBuilder known = new StringBuilder();
        for (int i = 0; i < periods.size(); i++) {
            known.append(i > 0 ? "," : "").append(periods.get(i) == null ? "" : periods.get(i));
        }
        params.put("gameEn", gameEns);
        params.put("periods", known.toString());
        send();
    }
}
