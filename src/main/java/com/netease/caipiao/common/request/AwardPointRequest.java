package com.netease.caipiao.common.request;

import com.netease.caipiao.award.AwardManager;

/** The newest win drawn since the time flag (type 180), for the win animation of the award type. */
public class AwardPointRequest extends LotteryRequest {

    public AwardPointRequest(String flag) {
        super("award/point", 180, AwardManager.AwardPointResponse.class);
        params.put("flag", flag);
    }

    public void execute(String awardType) {
        params.put("awardType", awardType);
        send();
    }
}
