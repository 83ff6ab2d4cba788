package com.netease.caipiao.common.requests;

import com.netease.caipiao.common.request.LotteryRequest;
import com.netease.caipiao.common.responses.RechargeResponse;

/** Starts an online (bank) recharge: the server answers its id (cId) and pay flag (type 154). */
public class OnlineRechargeRequest extends LotteryRequest {

    public OnlineRechargeRequest() {
        super("recharge/online", 154, RechargeResponse.class);
    }

    public void send(String user, String money, String channel) {
        params.put("user", user);
        params.put("money", money);
        params.put("channel", channel);
        send();
    }
}
