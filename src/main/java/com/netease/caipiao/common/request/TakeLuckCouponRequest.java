package com.netease.caipiao.common.request;

import com.netease.caipiao.common.responses.TakeLuckCouponResponse;

/** Draws one of the user's free coupons (type 136). */
public class TakeLuckCouponRequest extends LotteryRequest {

    public TakeLuckCouponRequest() {
        super("coupon/takeLuck", 136, TakeLuckCouponResponse.class);
    }

    /** The request needs a signed-in user. */
    public void init() {
        setNeedLogin(true);
    }
}
