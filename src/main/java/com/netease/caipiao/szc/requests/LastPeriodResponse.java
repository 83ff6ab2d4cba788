/*
 * Holds the parsed reply to LastPeriodRequest, whose constructor names this class: a period
 * string, a list of draws and four miss tables, each behind a plain getter and setter. trends
 * starts as an empty list, so it can be iterated before any setter runs. The four tables stay null
 * until set.
 */
package com.netease.caipiao.szc.requests;

import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.types.TrendGraphInfo;

import java.util.ArrayList;

/** The latest drawn period, the recent draws (newest first) and each ball's omission a ball group. */
public class LastPeriodResponse extends LotteryResponse {

    private String period;
    private ArrayList<TrendGraphInfo> trends = new ArrayList<TrendGraphInfo>();
    /**
     * Each setter replaces its table whole, and each getter returns that same array without a
     * copy.
     */
    private int[][] misses;
    private int[][] maxMisses;
    private int[][] avgMisses;
    private int[][] lastMisses;

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public ArrayList<TrendGraphInfo> getTrends() {
        return trends;
    }

    public void setTrends(ArrayList<TrendGraphInfo> trends) {
        this.trends = trends;
    }

    public int[][] getMisses() {
        return misses;
    }

    public void setMisses(int[][] misses) {
        this.misses = misses;
    }

    public int[][] getMaxMisses() {
        return maxMisses;
    }

    public void setMaxMisses(int[][] maxMisses) {
        this.maxMisses = maxMisses;
    }

    public int[][] getAvgMisses() {
        return avgMisses;
    }

    public void setAvgMisses(int[][] avgMisses) {
        this.avgMisses = avgMisses;
    }

    public int[][] getLastMisses() {
        return lastMisses;
    }

    public void setLastMisses(int[][] lastMisses) {
        this.lastMisses = lastMisses;
    }
}
