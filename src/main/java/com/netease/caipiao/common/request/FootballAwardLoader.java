/*
 * Loads a 14-match period's prize tables and matches. setPeriod stores the period, then start
 * sends the request, showing progress only if asked.
 */
package com.netease.caipiao.common.request;

import com.netease.caipiao.common.responses.FootballAwardResponse;

/** A 14-match period's prize tables and matches (award/football, type 192). */
public class FootballAwardLoader extends LotteryRequest {

    public FootballAwardLoader() {
        super("award/football", 192, FootballAwardResponse.class);
    }

    public void setPeriod(String period) {
        params.put("period", period);
    }

    public void start(boolean showProgress) {
        setShowProgress(showProgress);
        send();
    }
}
