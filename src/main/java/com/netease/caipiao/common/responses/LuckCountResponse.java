/*
 * Wraps a nested holder of one luck-coupon count. The holder starts as an empty instance, so
 * getLuckCouponInfo().getLuckCouponSum() gives 0 rather than failing on null before anything is
 * set.
 */
package com.netease.caipiao.common.responses;

public class LuckCountResponse extends LotteryResponse {

    private LuckCouponInfo luckCouponInfo = new LuckCouponInfo();

    public LuckCouponInfo getLuckCouponInfo() {
        return luckCouponInfo;
    }

    public void setLuckCouponInfo(LuckCouponInfo luckCouponInfo) {
        this.luckCouponInfo = luckCouponInfo;
    }

    public static class LuckCouponInfo {
        private int luckCouponSum;

        public int getLuckCouponSum() {
            return luckCouponSum;
        }

        public void setLuckCouponSum(int luckCouponSum) {
            this.luckCouponSum = luckCouponSum;
        }
    }
}
