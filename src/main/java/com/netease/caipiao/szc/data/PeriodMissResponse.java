package com.netease.caipiao.szc.data;

import com.netease.caipiao.common.responses.LotteryResponse;

import java.util.HashMap;

/** The drawn period the statistics follow, and the miss arrays by play key ("qian1_danshi", "qian1Max_danshi", ...). */
public class PeriodMissResponse extends LotteryResponse {

    private String period;
    private HashMap<String, int[][]> missMap = new HashMap<String, int[][]>();

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public HashMap<String, int[][]> getMissMap() {
        return missMap;
    }

    public void setMissMap(HashMap<String, int[][]> missMap) {
        this.missMap = missMap;
    }
}
