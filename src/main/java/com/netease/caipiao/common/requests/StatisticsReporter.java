package com.netease.caipiao.common.requests;

import com.netease.caipiao.common.request.LotteryRequest;
import com.netease.caipiao.common.responses.LotteryResponse;

/** Counts one event of the app's on the server (type 137), e.g. "guide" when a partner's user leaves the guide. */
public class StatisticsReporter extends LotteryRequest {

    public StatisticsReporter() {
        super("app/statistics", 137, LotteryResponse.class);
        setShowProgress(false);
        setSilent(true);
    }

    public void report(String event) {
        params.put("event", event);
        send();
    }
}
