package com.netease.caipiao.common.requests;

import com.netease.caipiao.common.request.LotteryRequest;
import com.netease.caipiao.common.responses.RechargeResponse;

/** A recharge paid through WeChat: the server answers the WeChat pay fields (type 153). */
public class WeixinRechargeRequest extends LotteryRequest {

    public WeixinRechargeRequest() {
        super("recharge/weixin", 153, RechargeResponse.class);
    }

    public void send(String user, String money, int payType, String channel) {
        params.put("user", user);
        params.put("money", money);
        params.put("payType", String.valueOf(payType));
        params.put("channel", channel);
        send();
    }
}
