package com.netease.caipiao.jjc.requests;

import com.netease.caipiao.common.request.LotteryRequest;
import com.netease.caipiao.jjc.responses.CGJMatchInfoResponse;

/** Asks for the teams and odds of the champion guesses (jcgj, jcgyj). */
public class CGJMatchInfoRequest extends LotteryRequest {

    public CGJMatchInfoRequest() {
        super("jjc/cgjTeams", 71, CGJMatchInfoResponse.class);
    }
}
