/*
 * Carries the account's figures as plain properties with no logic of their own. availableMoney and
 * delayAmount are boxed Float and coupon a boxed Integer, so each stays null until set. The int
 * and boolean fields default to 0 and false. redEnv and credits are strings, so any arithmetic on
 * them needs parsing by the caller.
 */
package com.netease.caipiao.common.responses;

import com.netease.caipiao.common.types.DuobaoInfo;

/** The account's balances and counts; coupon is null when the server leaves it out. */
public class AccountResponse extends LotteryResponse {

    /**
     * Null, not 0, when unset; callers must check before unboxing.
     */
    private Float availableMoney;
    private Float delayAmount;
    private String redEnv;
    private String credits;
    /**
     * False unless set, so a reply that never sets it reads as not down.
     */
    private boolean epayServerDown;
    private int waitingCouponNum;
    private int coinNum;
    /**
     * Null unless set; no default object is created.
     */
    private DuobaoInfo duobaoInfo;
    private Integer coupon;
    private boolean epayActive;

    public Float getAvailableMoney() {
        return availableMoney;
    }

    public void setAvailableMoney(Float availableMoney) {
        this.availableMoney = availableMoney;
    }

    public Float getDelayAmount() {
        return delayAmount;
    }

    public void setDelayAmount(Float delayAmount) {
        this.delayAmount = delayAmount;
    }

    public String getRedEnv() {
        return redEnv;
    }

    public void setRedEnv(String redEnv) {
        this.redEnv = redEnv;
    }

    public String getCredits() {
        return credits;
    }

    public void setCredits(String credits) {
        this.credits = credits;
    }

    public boolean isEpayServerDown() {
        return epayServerDown;
    }

    public void setEpayServerDown(boolean epayServerDown) {
        this.epayServerDown = epayServerDown;
    }

    public int getWaitingCouponNum() {
        return waitingCouponNum;
    }

    public void setWaitingCouponNum(int waitingCouponNum) {
        this.waitingCouponNum = waitingCouponNum;
    }

    public int getCoinNum() {
        return coinNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public DuobaoInfo getDuobaoInfo() {
        return duobaoInfo;
    }

    public void setDuobaoInfo(DuobaoInfo duobaoInfo) {
        this.duobaoInfo = duobaoInfo;
    }

    /**
     * Returns the boxed value; unboxing it directly throws NullPointerException when it is null.
     */
    public Integer getCoupon() {
        return coupon;
    }

    public void setCoupon(Integer coupon) {
        this.coupon = coupon;
    }

    public boolean isEpayActive() {
        return epayActive;
    }

    public void setEpayActive(boolean epayActive) {
        this.epayActive = epayActive;
    }
}
