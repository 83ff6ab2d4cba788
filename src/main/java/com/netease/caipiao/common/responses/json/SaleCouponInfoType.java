/*
 * Extends SellCoupon with the extra fields of a sale activity, all stored exactly as given.
 * Numeric values such as expireDays and the amounts stay strings, so callers parse them
 * themselves.
 */
package com.netease.caipiao.common.responses.json;

import com.netease.caipiao.common.types.SellCoupon;

/** A coupon sale activity: the amounts offered, the coupon's level, validity, games and order kinds. */
public class SaleCouponInfoType extends SellCoupon {
    private String expireDays;
    private String gameNames;
    private String orderTypes;
    /**
     * The setter keeps the caller's array itself and the getter hands that same array out, so a
     * change made through either reaches this object.
     */
    private String[] saleCouponAmount;
    /**
     * Each entry's minAmount and maxAmount are strings as well; nothing here checks that the
     * ranges are ordered or do not overlap.
     */
    private LuckCouponDescType[] luckCouponDesc;

    public String getExpireDays() {
        return expireDays;
    }

    public void setExpireDays(String expireDays) {
        this.expireDays = expireDays;
    }

    public String getGameNames() {
        return gameNames;
    }

    public void setGameNames(String gameNames) {
        this.gameNames = gameNames;
    }

    public String getOrderTypes() {
        return orderTypes;
    }

    public void setOrderTypes(String orderTypes) {
        this.orderTypes = orderTypes;
    }

    public String[] getSaleCouponAmount() {
        return saleCouponAmount;
    }

    public void setSaleCouponAmount(String[] saleCouponAmount) {
        this.saleCouponAmount = saleCouponAmount;
    }

    public LuckCouponDescType[] getLuckCouponDesc() {
        return luckCouponDesc;
    }

    public void setLuckCouponDesc(LuckCouponDescType[] luckCouponDesc) {
        this.luckCouponDesc = luckCouponDesc;
    }
}
