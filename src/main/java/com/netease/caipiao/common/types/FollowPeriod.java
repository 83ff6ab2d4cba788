package com.netease.caipiao.common.types;

/** The periods a smart follow may run over and its limits on times and amount. */
public class FollowPeriod {
    private String[] periods;
    private int maxTimes;
    private int maxAmount;

    public String[] getPeriods() {
        return periods;
    }

    public void setPeriods(String[] periods) {
        this.periods = periods;
    }

    public int getMaxTimes() {
        return maxTimes;
    }

    public void setMaxTimes(int maxTimes) {
        this.maxTimes = maxTimes;
    }

    public int getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(int maxAmount) {
        this.maxAmount = maxAmount;
    }
}
