/*
 * Mutable record for one period of a plan, holding the period string, a multiple, pay figures,
 * income and percentage ranges as floats and profit ranges as BigDecimal, all set and read with no
 * computation or checks between them.
 */
package com.netease.caipiao.szc.types;

import java.math.BigDecimal;

public class SmartFollowPlanItem {
    String period;
    /**
     * Income and percentage ranges are floats while the profit range uses BigDecimal, so mixing
     * them in arithmetic needs a conversion.
     */
    float maxPerIncome;
    float minPerIncome;
    /**
     * perPay, times, pay and paid are plain ints that start at 0; nothing here keeps paid in step
     * with pay.
     */
    int perPay;
    int times;
    /**
     * maxProfit and minProfit start null, unlike the numeric primitives that start at 0, so
     * getMaxProfit and getMinProfit return null until set.
     */
    BigDecimal maxProfit;
    BigDecimal minProfit;
    int pay;
    int paid;
    /**
     * min and max are stored independently, so nothing keeps minPrecent at or below maxPrecent.
     */
    float minPrecent;
    float maxPrecent;

    public float getMaxPerIncome() {
        return maxPerIncome;
    }

    public float getMaxPrecent() {
        return maxPrecent;
    }

    public BigDecimal getMaxProfit() {
        return maxProfit;
    }

    public float getMinPerIncome() {
        return minPerIncome;
    }

    public float getMinPrecent() {
        return minPrecent;
    }

    public BigDecimal getMinProfit() {
        return minProfit;
    }

    public int getPaid() {
        return paid;
    }

    public int getPay() {
        return pay;
    }

    public int getPerPay() {
        return perPay;
    }

    public String getPeriod() {
        return period;
    }

    public int getTimes() {
        return times;
    }

    public void setMaxPerIncome(float maxPerIncome) {
        this.maxPerIncome = maxPerIncome;
    }

    public void setMaxPrecent(float maxPrecent) {
        this.maxPrecent = maxPrecent;
    }

    /**
     * BigDecimal is immutable, so the stored reference cannot be changed through the caller's
     * copy.
     */
    public void setMaxProfit(BigDecimal maxProfit) {
        this.maxProfit = maxProfit;
    }

    public void setMinPerIncome(float minPerIncome) {
        this.minPerIncome = minPerIncome;
    }

    public void setMinPrecent(float minPrecent) {
        this.minPrecent = minPrecent;
    }

    public void setMinProfit(BigDecimal minProfit) {
        this.minProfit = minProfit;
    }

    public void setPaid(int paid) {
        this.paid = paid;
    }

    public void setPay(int pay) {
        this.pay = pay;
    }

    public void setPerPay(int perPay) {
        this.perPay = perPay;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setTimes(int times) {
        this.times = times;
    }
}
