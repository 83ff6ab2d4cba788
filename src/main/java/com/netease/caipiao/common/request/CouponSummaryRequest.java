package com.netease.caipiao.common.request;

import com.netease.caipiao.common.responses.LotteryResponse;

/** How many coupons the user has of each kind and their usable sum (type 43). */
public class CouponSummaryRequest extends LotteryRequest {

    public CouponSummaryRequest() {
        super("coupon/summary", 43, CouponSummaryResponse.class);
        setNeedLogin(true);
    }

    public static class CouponSummaryResponse extends LotteryResponse {
        public int usableNum;
        public int waitingNum;
        public int invalidNum;
        public String usableAmount;
    }
}
