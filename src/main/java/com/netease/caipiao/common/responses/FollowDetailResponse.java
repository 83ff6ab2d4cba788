package com.netease.caipiao.common.responses;

import com.netease.caipiao.common.types.ContinueBuyStakeNumbers;

/** What buying an order again needs: its stakes, times and periods. */
public class FollowDetailResponse extends LotteryResponse {

    private ContinueBuyStakeNumbers continueBuy;

    public ContinueBuyStakeNumbers getContinueBuy() {
        return continueBuy;
    }

    public void setContinueBuy(ContinueBuyStakeNumbers continueBuy) {
        this.continueBuy = continueBuy;
    }
}
