/*
 * Holds one period's award figures as plain properties. awardLevels starts as an empty list, so
 * reading it before any set never gives null. totalPrize and totalSales are strings that stay null
 * until set.
 */
package com.netease.caipiao.common.responses;

import com.netease.caipiao.common.types.AwardLevel;

import java.util.ArrayList;

/** award/detail: one period's prize levels, the prize pool and the sales. */
public class AwardResponse extends LotteryResponse {
    private ArrayList<AwardLevel> awardLevels = new ArrayList<AwardLevel>();
    /**
     * Kept as text; no numeric parsing happens here.
     */
    private String totalPrize;
    private String totalSales;

    public ArrayList<AwardLevel> getAwardLevels() {
        return awardLevels;
    }

    public void setAwardLevels(ArrayList<AwardLevel> awardLevels) {
        this.awardLevels = awardLevels;
    }

    public String getTotalPrize() {
        return totalPrize;
    }

    public void setTotalPrize(String totalPrize) {
        this.totalPrize = totalPrize;
    }

    public String getTotalSales() {
        return totalSales;
    }

    public void setTotalSales(String totalSales) {
        this.totalSales = totalSales;
    }
}
