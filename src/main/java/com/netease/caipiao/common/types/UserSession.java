/*
 * Holds one sign-in's state and account figures as plain properties; only isLoggedIn and the
 * credits setter derive anything. Login is read from the state number alone, independent of id,
 * user or userInfo. The two nested info objects start non-null, so their getters can be used
 * before any server data arrives.
 */
package com.netease.caipiao.common.types;

/** The sign-in session: state 1 is signed in, id the server session id, user the user name; money and coupons. */
public class UserSession {
    private String id;
    private String user;
    private String account;
    private String alias;
    /**
     * Starts at 0, which isLoggedIn treats as signed out; only exactly 1 counts as signed in.
     */
    private int state;
    private UserInfo userInfo;
    /**
     * Set on its own, not derived from whether userInfo is null.
     */
    private boolean havingInfo;
    /**
     * A boxed Float that stays null until set, so unboxing the getter's result before a value
     * arrives throws.
     */
    private Float availableMoney;
    private Float delayAmount;
    /**
     * Held as text, unlike the numeric money fields, and not parsed here.
     */
    private String redEnv;
    private int credits;
    private int coupon;
    private int waitingCouponNum;
    private int oldCouponNum;
    private boolean epayActive;
    private boolean epayServerDown;
    private String dispatchCoupon;
    private String dispatchError;
    /**
     * Created with the session, so getDuobaoInfo is non-null unless a setter later passes null.
     */
    private DuobaoInfo duobaoInfo = new DuobaoInfo();
    /**
     * Like duobaoInfo, this is non-null until it is replaced.
     */
    private CircleInfo circleInfo = new CircleInfo();
    /**
     * Stored as text although its setter takes an int: setCoinNum(30) makes getCoinNum return
     * "30". It is null until set.
     */
    private String coinNum;
    private boolean isVip;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public boolean isHavingInfo() {
        return havingInfo;
    }

    public void setHavingInfo(boolean havingInfo) {
        this.havingInfo = havingInfo;
    }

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

    public int getCredits() {
        return credits;
    }

    /** The server sends the points as text; what does not parse counts as 0. */
    public void setCredits(String credits) {
        try {
            // Null becomes "0" and spaces are trimmed, so " 120 " gives 120, while "12.5" or "abc"
            // throw and fall to the catch.
            this.credits = Integer.parseInt(credits == null ? "0" : credits.trim());
        } catch (NumberFormatException e) {
            this.credits = 0;
        }
    }

    public int getCoupon() {
        return coupon;
    }

    public void setCoupon(int coupon) {
        this.coupon = coupon;
    }

    public int getWaitingCouponNum() {
        return waitingCouponNum;
    }

    public void setWaitingCouponNum(int waitingCouponNum) {
        this.waitingCouponNum = waitingCouponNum;
    }

    public int getOldCouponNum() {
        return oldCouponNum;
    }

    public void setOldCouponNum(int oldCouponNum) {
        this.oldCouponNum = oldCouponNum;
    }

    public boolean isEpayActive() {
        return epayActive;
    }

    public void setEpayActive(boolean epayActive) {
        this.epayActive = epayActive;
    }

    public boolean isEpayServerDown() {
        return epayServerDown;
    }

    public void setEpayServerDown(boolean epayServerDown) {
        this.epayServerDown = epayServerDown;
    }

    public String getDispatchCoupon() {
        return dispatchCoupon;
    }

    public void setDispatchCoupon(String dispatchCoupon) {
        this.dispatchCoupon = dispatchCoupon;
    }

    public String getDispatchError() {
        return dispatchError;
    }

    public void setDispatchError(String dispatchError) {
        this.dispatchError = dispatchError;
    }

    public DuobaoInfo getDuobaoInfo() {
        return duobaoInfo;
    }

    public void setDuobaoInfo(DuobaoInfo duobaoInfo) {
        this.duobaoInfo = duobaoInfo;
    }

    public CircleInfo getCircleInfo() {
        return circleInfo;
    }

    public void setCircleInfo(CircleInfo circleInfo) {
        this.circleInfo = circleInfo;
    }

    /** The user name as the server gave it. */
    public String originalUser() {
        // Returns the same field as getUser, unchanged.
        return user;
    }

    public boolean isLoggedIn() {
        // Any other number, including the default 0, reads as signed out.
        return state == 1;
    }

    public String getCoinNum() {
        return coinNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = String.valueOf(coinNum);
    }

    public boolean getIsVip() {
        return isVip;
    }

    public void setIsVip(boolean isVip) {
        this.isVip = isVip;
    }
}
