package com.netease.caipiao.common.responses.json;

/** A drawn free coupon: its level, what it gives and how many draws are left. */
public class TakeLuckCouponType {
    private int level;
    private String couponDesc;
    private String remainluckCouponSum;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getCouponDesc() {
        return couponDesc;
    }

    public void setCouponDesc(String couponDesc) {
        this.couponDesc = couponDesc;
    }

    public String getRemainluckCouponSum() {
        return remainluckCouponSum;
    }

    public void setRemainluckCouponSum(String remainluckCouponSum) {
        this.remainluckCouponSum = remainluckCouponSum;
    }
}
