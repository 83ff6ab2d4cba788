/*
 * Queries the coupons an order may use and parses the JSON reply into CouponResponse, whose coupon
 * list starts empty.
 */
package com.netease.caipiao.common.requests;

import com.netease.caipiao.common.request.LotteryRequest;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.types.Coupon;

import java.util.ArrayList;

/** The user's coupons that an order of this game, coupon type and amount may use (type 150). */
public class CouponRequest extends LotteryRequest {

    public CouponRequest() {
        super("coupon/usable", 150, CouponResponse.class);
    }

    /**
     * couponType and index go as decimal strings; gameEn and amount are sent as given, and a null
     * one becomes an empty value when the form is encoded.
     */
    public void query(String gameEn, int couponType, String amount, int index) {
        params.put("gameEn", gameEn);
        params.put("couponType", String.valueOf(couponType));
        params.put("amount", amount);
        params.put("index", String.valueOf(index));
        send();
    }

    public static class CouponResponse extends LotteryResponse {
        /**
         * Starts empty, so a failure response built from this class has an empty list rather than
         * null.
         */
        private ArrayList<Coupon> coupons = new ArrayList<Coupon>();

        public ArrayList<Coupon> getCoupons() {
            return coupons;
        }

        public void setCoupons(ArrayList<Coupon> coupons) {
            this.coupons = coupons;
        }
    }
}
