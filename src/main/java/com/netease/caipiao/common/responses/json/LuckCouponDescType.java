package com.netease.caipiao.common.responses.json;

/** The luck text shown for a bought amount from minAmount to maxAmount; redDesc is the part in red. */
public class LuckCouponDescType {
    private String minAmount;
    private String maxAmount;
    private String desc;
    private String redDesc;

    public String getMinAmount() {
        return minAmount;
    }

    public void setMinAmount(String minAmount) {
        this.minAmount = minAmount;
    }

    public String getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(String maxAmount) {
        this.maxAmount = maxAmount;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getRedDesc() {
        return redDesc;
    }

    public void setRedDesc(String redDesc) {
        this.redDesc = redDesc;
    }
}
