package com.netease.caipiao.common.request;

import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.types.Coupon;

import java.util.ArrayList;

/** A page of the user's coupons of one kind: 1 usable, 7 waiting to be dispatched, 6 used or expired (type 40). */
public class CouponListRequest extends LotteryRequest {

    public CouponListRequest() {
        super("coupon/list", 40, CouponListResponse.class);
        setNeedLogin(true);
    }

    public void setParams(int pageNo, int pageSize, int type) {
        setPage(pageNo, pageSize);
        params.put("type", String.valueOf(type));
    }

    public static class CouponListResponse extends LotteryResponse {
        public ArrayList<Coupon> coupons = new ArrayList<Coupon>();
        public int totalCount;
    }
}
