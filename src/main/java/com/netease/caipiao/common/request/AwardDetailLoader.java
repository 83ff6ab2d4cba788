/*
 * Loads one drawn period's prize table for a game. setGameAndPeriod fills both parameters, then
 * start sends the request with or without a progress indicator.
 */
package com.netease.caipiao.common.request;

import com.netease.caipiao.common.responses.AwardResponse;

/** One drawn period's prize table (award/detail, type 191). */
public class AwardDetailLoader extends LotteryRequest {

    public AwardDetailLoader() {
        super("award/detail", 191, AwardResponse.class);
    }

    public void setGameAndPeriod(String gameEn, String period) {
        params.put("gameEn", gameEn);
        params.put("period", period);
    }

    public void start(boolean showProgress) {
        setShowProgress(showProgress);
        send();
    }
}
