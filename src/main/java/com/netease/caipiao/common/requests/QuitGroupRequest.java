package com.netease.caipiao.common.requests;

import com.netease.caipiao.common.request.LotteryRequest;
import com.netease.caipiao.common.responses.LotteryResponse;

/** Quits a group buy: the pieces bought go back to the group and their money to the account (type 42). */
public class QuitGroupRequest extends LotteryRequest {

    public QuitGroupRequest() {
        super("order/quitGroup", 42, LotteryResponse.class);
    }

    public void request(int type, String participateId) {
        params.put("type", String.valueOf(type));
        params.put("id", participateId);
        send();
    }
}
