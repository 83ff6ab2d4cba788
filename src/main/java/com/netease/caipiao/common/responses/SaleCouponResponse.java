/*
 * Holds one SaleCouponInfoType object through a getter and setter; it is null until
 * setSaleCouponInfo runs.
 */
package com.netease.caipiao.common.responses;

import com.netease.caipiao.common.responses.json.SaleCouponInfoType;

public class SaleCouponResponse extends LotteryResponse {

    private SaleCouponInfoType saleCouponInfo;

    public SaleCouponInfoType getSaleCouponInfo() {
        return saleCouponInfo;
    }

    public void setSaleCouponInfo(SaleCouponInfoType saleCouponInfo) {
        this.saleCouponInfo = saleCouponInfo;
    }
}
