/*
 * Keeps one process-wide coupon manager that holds a pending lucky-buy coupon and a pending flag,
 * and sends the request that adds a coupon to an account. receiveCoupon builds a
 * ReceiveCouponRequest. Its listener clears the pending coupon and broadcasts
 * ACTION_RECEIVE_COUPON to this app's own package on success, or shows the server's message for
 * other failures. The pending flag changes only through setHasPending; receiveCoupon does not
 * touch it.
 */
package com.netease.caipiao.luckybuy.coupon;

import android.content.Context;
import android.content.Intent;

import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.request.LotteryRequest;
import com.netease.caipiao.common.request.LotteryRequestListener;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.util.ActionConstants;
import com.netease.caipiao.common.util.ToastUtil;

/** A lucky-buy coupon won in the lucky-buy pages, kept until the main screen receives it into the account. */
public class LuckyBuyCouponManager {
    private static LuckyBuyCouponManager instance;

    private PendingCoupon pendingCoupon;
    private boolean hasPending;

    /**
     * Synchronized so that two threads asking at once cannot create two instances; the first call
     * creates it.
     */
    public static synchronized LuckyBuyCouponManager getInstance() {
        if (instance == null) {
            instance = new LuckyBuyCouponManager();
        }
        return instance;
    }

    public PendingCoupon getPendingCoupon() {
        return pendingCoupon;
    }

    public boolean hasPendingCoupon() {
        return hasPending;
    }

    public void setHasPending(boolean pending) {
        hasPending = pending;
    }

    /** Asks the server to add the coupon to the account; a success tells the app its coupons changed. */
    public void receiveCoupon(String accountId, String couponId) {
        ReceiveCouponRequest request = new ReceiveCouponRequest();
        request.setShowProgress(false);
        request.setListener(new LotteryRequestListener() {
            @Override
            public void onLotteryRequestCompleted(LotteryResponse response) {
                Context context = AppContext2.getInstance().getContext();
                if (response.isSuccessful()) {
                    pendingCoupon = null;
                    Intent intent = new Intent(ActionConstants.ACTION_RECEIVE_COUPON);
                    // Setting the package keeps the broadcast inside this app, so only its own
                    // receivers learn that the coupons changed.
                    intent.setPackage(context.getPackageName());
                    context.sendBroadcast(intent);
                } else if (!response.isNetworkError() && !response.isServerError()) {
                    ToastUtil.show(context, response.getResultDesc());
                }
            }
        });
        request.receive(accountId, couponId);
    }

    public static class PendingCoupon {
        private final String accountId;
        private final String couponId;

        PendingCoupon(String accountId, String couponId) {
            this.accountId = accountId;
            this.couponId = couponId;
        }

        public String getAccountId() {
            return accountId;
        }

        public String getCouponId() {
            return couponId;
        }
    }

    static class ReceiveCouponRequest extends LotteryRequest {
        ReceiveCouponRequest() {
            // Op luckybuy/receiveCoupon with request type 138, parsed as a plain LotteryResponse;
            // the request needs a signed-in user.
            super("luckybuy/receiveCoupon", 138, LotteryResponse.class);
            setNeedLogin(true);
        }

        void receive(String accountId, String couponId) {
            params.put("accountId", accountId);
            params.put("couponId", couponId);
            send();
        }
    }
}
