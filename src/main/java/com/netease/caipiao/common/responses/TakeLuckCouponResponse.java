/*
 * Holds the answer to a free coupon draw: the shared response envelope plus one TakeLuckCouponType
 * with the drawn coupon's level, text and draws left.
 */
package com.netease.caipiao.common.responses;

import com.netease.caipiao.common.responses.json.TakeLuckCouponType;

public class TakeLuckCouponResponse extends LotteryResponse {

    private TakeLuckCouponType takeLuckCoupon;

    public TakeLuckCouponType getTakeLuckCoupon() {
        return takeLuckCoupon;
    }

    public void setTakeLuckCoupon(TakeLuckCouponType takeLuckCoupon) {
        this.takeLuckCoupon = takeLuckCoupon;
    }
}
