package com.netease.caipiao.common.net;

import com.netease.caipiao.common.request.LotteryRequest;
import com.netease.caipiao.common.responses.LotteryResponse;

/** Tells the server which games' draws this device wants pushed (type 221); "" wants none. */
public class AwardPushRequest extends LotteryRequest {

    public AwardPushRequest(int pushType) {
        super("push/awardSetting", 221, LotteryResponse.class);
        params.put("type", String.valueOf(pushType));
    }

    public void request(String games) {
        params.put("games", games);
        send();
    }
}
