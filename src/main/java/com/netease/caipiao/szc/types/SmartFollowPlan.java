/*
 * Mutable settings object: a plan type chosen from three int constants, target rate, second rate
 * and bonus values, a second-period length, a total period count, a starting multiple and a
 * follow-mode flag. It has no logic, so no field is checked against the type or against another
 * field.
 */
package com.netease.caipiao.szc.types;

public class SmartFollowPlan {

    public static final int PLAN_PROFIT_RATE = 0; // 固定收益率
    public static final int PLAN_PROFIT_RATE_PERIOD = 1; // 前N期收益率，后m期收益率
    public static final int PLAN_PROFIT_BONUS = 2; // 固定奖金

    /**
     * Defaults to PLAN_PROFIT_RATE (0); setType stores any int, so values other than 0, 1 or 2 are
     * kept as given.
     */
    int type = 0;
    /**
     * targetBonus, targetRate and secondTargetRate all start at 0 until set.
     */
    int targetBonus;
    float targetRate;

    float secondTargetRate;

    /**
     * Defaults to 5, half of the default periodCount of 10; nothing stops secondPeriod from
     * exceeding periodCount.
     */
    int secondPeriod = 5;

    int periodCount = 10; // 总期数

    /**
     * Defaults to 1 and is not checked, so 0 or negative values are stored as given.
     */
    int startTimes = 1; // 起始倍数

    /**
     * Starts true on a new instance.
     */
    boolean followMode = true;

    public int getPeriodCount() {
        return periodCount;
    }

    public int getSecondPeriod() {
        return secondPeriod;
    }

    public float getSecondTargetRate() {
        return secondTargetRate;
    }

    public int getStartTimes() {
        return startTimes;
    }

    public int getTargetBonus() {
        return targetBonus;
    }

    public float getTargetRate() {
        return targetRate;
    }

    public int getType() {
        return type;
    }

    public boolean isFollowMode() {
        return followMode;
    }

    public void setFollowMode(boolean followMode) {
        this.followMode = followMode;
    }

    public void setPeriodCount(int periodCount) {
        this.periodCount = periodCount;
    }

    public void setSecondPeriod(int secondPeriod) {
        this.secondPeriod = secondPeriod;
    }

    public void setSecondTargetRate(float secondTargetRate) {
        this.secondTargetRate = secondTargetRate;
    }

    public void setStartTimes(int startTimes) {
        this.startTimes = startTimes;
    }

    public void setTargetBonus(int targetBonus) {
        this.targetBonus = targetBonus;
    }

    public void setTargetRate(float targetRate) {
        this.targetRate = targetRate;
    }

    public void setType(int type) {
        this.type = type;
    }
}
