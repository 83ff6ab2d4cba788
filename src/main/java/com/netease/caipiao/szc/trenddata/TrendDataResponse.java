/*
 * Holds a decoded trend-data reply: the game's code, its draw rows and its hot/cold counts, each
 * behind a plain getter and setter.
 */
package com.netease.caipiao.szc.trenddata;

import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.types.TrendGraphInfo;
import com.netease.caipiao.szc.types.HotCold;

import java.util.ArrayList;

/** A game's recent draws as trend rows, with its hot/cold counts (type 68). */
public class TrendDataResponse extends LotteryResponse {

    private String gameEn;
    /**
     * Starts as an empty list, so getTrends returns an empty list rather than null until setTrends
     * replaces it.
     */
    private ArrayList<TrendGraphInfo> trends = new ArrayList<TrendGraphInfo>();
    private HotCold hotCold;

    public String getGameEn() {
        return gameEn;
    }

    public void setGameEn(String gameEn) {
        this.gameEn = gameEn;
    }

    public ArrayList<TrendGraphInfo> getTrends() {
        return trends;
    }

    public void setTrends(ArrayList<TrendGraphInfo> trends) {
        this.trends = trends;
    }

    public HotCold getHotCold() {
        return hotCold;
    }

    public void setHotCold(HotCold hotCold) {
        this.hotCold = hotCold;
    }
}
