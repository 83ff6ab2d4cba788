package com.netease.caipiao.jjc.request;

import com.netease.caipiao.common.request.LotteryRequest;
import com.netease.caipiao.jjc.response.BonusOptimizeResponse;

/** Fetches how an optimized sports order spreads its times over the combinations (type 79). */
public class BonusOptimizeRequest extends LotteryRequest {

    public BonusOptimizeRequest() {
        super("jjc/bonusOptimize", 79, BonusOptimizeResponse.class);
    }

    /** userName goes with every request anyway (the session's user). */
    public void execute(String userName, String orderId, String prizeOptimize) {
        params.put("orderId", orderId);
        params.put("prizeOptimize", prizeOptimize);
        send();
    }
}
