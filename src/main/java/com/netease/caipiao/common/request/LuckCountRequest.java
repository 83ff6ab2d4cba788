package com.netease.caipiao.common.request;

import com.netease.caipiao.common.responses.LuckCountResponse;

/** How many free coupons the user may still draw (type 135). */
public class LuckCountRequest extends LotteryRequest {

    public LuckCountRequest() {
        super("coupon/luckCount", 135, LuckCountResponse.class);
    }

    /** The request needs a signed-in user. */
    public void init() {
        setNeedLogin(true);
    }
}
