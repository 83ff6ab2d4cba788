package com.netease.caipiao.common.request;

import com.netease.caipiao.common.responses.SaleCouponResponse;

/** The coupon sale: its amounts, validity and the free-coupon luck texts (type 134). */
public class SaleInfoRequest extends LotteryRequest {

    public SaleInfoRequest() {
        super("coupon/saleInfo", 134, SaleCouponResponse.class);
    }

    /** The request needs a signed-in user. */
    public void init() {
        setNeedLogin(true);
    }
}
