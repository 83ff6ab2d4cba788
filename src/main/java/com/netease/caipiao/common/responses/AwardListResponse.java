package com.netease.caipiao.common.responses;

import com.netease.caipiao.common.types.PeriodInfo;

import java.util.ArrayList;

/** A list of periods: current ones with their draws (type 18), or those open for following. */
public class AwardListResponse extends LotteryResponse {

    private ArrayList<PeriodInfo> periods = new ArrayList<PeriodInfo>();

    public ArrayList<PeriodInfo> getPeriods() {
        return periods;
    }

    public void setPeriods(ArrayList<PeriodInfo> periods) {
        this.periods = periods;
    }
}
