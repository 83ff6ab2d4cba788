package com.netease.caipiao.jjc.response;

import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.jjc.types.MatchInfo;

import java.util.ArrayList;

/** The matches of a sports game for one day or period, type 46. */
public class MatchDataResponse extends LotteryResponse {

    public ArrayList<MatchInfo> matches = new ArrayList<MatchInfo>();
    public String matchDay;

    public MatchDataResponse() {
        super(46);
    }
}
