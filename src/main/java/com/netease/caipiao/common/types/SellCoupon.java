package com.netease.caipiao.common.types;

/** A coupon on sale in an activity: the activity and the coupon level. */
public class SellCoupon {
    private String activityId;
    private String couponLevel;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getCouponLevel() {
        return couponLevel;
    }

    public void setCouponLevel(String couponLevel) {
        this.couponLevel = couponLevel;
    }
}
