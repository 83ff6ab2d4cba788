package com.netease.caipiao.common.requests;

import com.netease.caipiao.common.request.LotteryRequest;
import com.netease.caipiao.common.responses.LotteryResponse;

/** Verifies the mobile of a buyer of an activity's coupon with the code texted to it (type 48). */
public class SellCouponValidateRequest extends LotteryRequest {

    public SellCouponValidateRequest(String activityId, String couponLevel, String mobile, String code) {
        super("coupon/sellValidate", 48, LotteryResponse.class);
        params.put("activityId", activityId);
        params.put("couponLevel", couponLevel);
        params.put("mobile", mobile);
        params.put("code", code);
    }
}
