package com.netease.caipiao.common.requests;

import com.netease.caipiao.common.request.LotteryRequest;
import com.netease.caipiao.common.responses.AwardInfoResponse;

/** The latest draws of every game and the total bonus paid (award/info, type -97). */
public class AwardInfoRequest extends LotteryRequest {

    public AwardInfoRequest() {
        super("award/info", -97, AwardInfoResponse.class);
    }
}
