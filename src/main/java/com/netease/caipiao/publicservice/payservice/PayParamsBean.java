/*
 * Carries what one payment request needs: a String-to-String map of request fields keyed by
 * PayConstants PARAM_ names, the page path, order titles, the order and coupon types, and two
 * coupon flags. Defaults are an empty map, couponType COUPON_TYPE_NORMAL, coupons usable and
 * orderType 0.
 */
package com.netease.caipiao.publicservice.payservice;

import java.util.HashMap;

public class PayParamsBean {
    // 支付参数，派发参数集
    private HashMap<String, String> params;
    // 支付地址
    private String path;
    // 是否购买优惠券
    private boolean isBuyCoupon;
    // 订单标题
    private String orderTitle;
    private String orderSubTitle;
    //  优惠券类型
    private int couponType = PayConstants.COUPON_TYPE_NORMAL;
    // 优惠券是否可用
    private boolean isCouponUsable = true;
    // 订单类型
    private int orderType;

    /**
     * Creating the map here means getParams returns null only after setParams has been given null.
     */
    public PayParamsBean() {
        this.params = new HashMap<String, String>();
    }

    public int getCouponType() {
        return couponType;
    }

    public String getOrderSubTitle() {
        return orderSubTitle;
    }

    public String getOrderTitle() {
        return orderTitle;
    }

    public int getOrderType() {
        return orderType;
    }

    /**
     * Returns the live map, not a copy, so callers add fields with getParams().put(...), and those
     * entries are seen by whoever holds this bean.
     */
    public HashMap<String, String> getParams() {
        return params;

    }

    public String getPath() {
        return path;
    }

    public boolean isBuyCoupon() {
        return isBuyCoupon;
    }

    public boolean isCouponUsable() {
        return isCouponUsable;
    }

    public void setBuyCoupon(boolean isBuyCoupon) {
        this.isBuyCoupon = isBuyCoupon;
    }

    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }

    public void setCouponUsable(boolean isCouponUsable) {
        this.isCouponUsable = isCouponUsable;
    }

    public void setOrderSubTitle(String orderSubTitle) {
        this.orderSubTitle = orderSubTitle;
    }

    public void setOrderTitle(String orderTitle) {
        this.orderTitle = orderTitle;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
