package com.netease.caipiao.common.types;

/** What a continue-buy carries over from an order: its stake numbers, the times of each period, periods and follow mode. */
public class ContinueBuyStakeNumbers {
    private StakeNumber[] stakeNumbers;
    private int[] times;
    private int periods;
    private int followMode;

    public StakeNumber[] getStakeNumbers() {
        return stakeNumbers;
    }

    public void setStakeNumbers(StakeNumber[] stakeNumbers) {
        this.stakeNumbers = stakeNumbers;
    }

    public int[] getTimes() {
        return times;
    }

    public void setTimes(int[] times) {
        this.times = times;
    }

    public int getPeriods() {
        return periods;
    }

    public void setPeriods(int periods) {
        this.periods = periods;
    }

    public int getFollowMode() {
        return followMode;
    }

    public void setFollowMode(int followMode) {
        this.followMode = followMode;
    }
}
