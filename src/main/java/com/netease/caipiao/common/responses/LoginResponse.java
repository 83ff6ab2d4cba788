/*
 * Holds the session and a coupon flag. getSession and getUserSession return the same field, as do
 * hasCoupon and hasCouponUpdate, so either name may be used.
 */
package com.netease.caipiao.common.responses;

import com.netease.caipiao.common.types.UserSession;

/** The server session made from a URS sign-in. */
public class LoginResponse extends LotteryResponse {

    private UserSession session;
    /**
     * False unless set.
     */
    private boolean hasCoupon;

    public UserSession getSession() {
        return session;
    }

    public UserSession getUserSession() {
        return session;
    }

    public void setSession(UserSession session) {
        this.session = session;
    }

    public boolean hasCoupon() {
        return hasCoupon;
    }

    public boolean hasCouponUpdate() {
        return hasCoupon;
    }

    public void setHasCoupon(boolean hasCoupon) {
        this.hasCoupon = hasCoupon;
    }
}
