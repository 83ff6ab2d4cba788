package com.netease.caipiao.jjc.request;

import com.netease.caipiao.common.request.LotteryRequest;
import com.netease.caipiao.jjc.response.MatchDataResponse;

/** The matches of a jingcai game (jczq, jclq) for one day, or all on sale when no day is given (type 46). */
public class JcMatchRequest extends LotteryRequest {

    public JcMatchRequest() {
        super("jjc/matches", 46, MatchDataResponse.class);
    }

    public void request(String gameEn, String date) {
        params.put("gameEn", gameEn);
        if (date != null) {
            params.put("date", date);
        }
        send();
    }
}
