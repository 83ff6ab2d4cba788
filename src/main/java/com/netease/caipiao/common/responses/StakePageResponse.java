package com.netease.caipiao.common.responses;

import com.netease.caipiao.common.types.StakeNumber;

import java.util.ArrayList;

/** One page (100) of an order's stakes; append tells the listener to add them to those shown. */
public class StakePageResponse extends LotteryResponse {

    private ArrayList<StakeNumber> stakeNumbers = new ArrayList<StakeNumber>();
    public boolean append;

    public ArrayList<StakeNumber> getStakeNumbers() {
        return stakeNumbers;
    }

    public void setStakeNumbers(ArrayList<StakeNumber> stakeNumbers) {
        this.stakeNumbers = stakeNumbers;
    }
}
