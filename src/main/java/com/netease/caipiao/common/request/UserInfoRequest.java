/*
 * Copies the account's coupon data into the current session after each reply and before the
 * listener runs; op, type and parsing come from AccountRequest.
 */
package com.netease.caipiao.common.request;

import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.responses.AccountResponse;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.types.UserSession;

/** Refreshes the session's coupon counts from the account (type 2). */
public class UserInfoRequest extends AccountRequest {

    @Override
    protected void onParsed(LotteryResponse response) {
        UserSession session = AppContext2.getInstance().getSession();
        // Failed responses and a missing session leave the session untouched.
        if (session == null || !response.isSuccessful()) {
            return;
        }
        AccountResponse account = (AccountResponse) response;
        // The coupon is replaced only when present, while the waiting-coupon count is always
        // overwritten.
        if (account.getCoupon() != null) {
            session.setCoupon(account.getCoupon());
        }
        session.setWaitingCouponNum(account.getWaitingCouponNum());
    }
}
