package com.netease.caipiao.common.adapter;

import com.netease.caipiao.common.types.Coupon;

/** An action on a coupon of a list; type -1 is "use it". */
public interface CouponActionListener {
    void onCouponAction(int type, Coupon coupon);
}
