package com.netease.caipiao.szc.trenddata;

import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.types.TrendGraphInfo;

import java.util.ArrayList;

/** A game's recent draws as trend rows (type 68). */
public class TrendDataResponse extends LotteryResponse {

    private String gameEn;
    private ArrayList<TrendGraphInfo> trends = new ArrayList<TrendGraphInfo>();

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
}
