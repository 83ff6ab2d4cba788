/*
 * Binds the wallet in two calls on one object. submitBindInfo posts to epay/bind, then
 * submitVerifyCode switches op to epay/verify and posts again; both use type 152.
 */
package com.netease.caipiao.common.requests;

import com.netease.caipiao.common.request.LotteryRequest;
import com.netease.caipiao.common.responses.LotteryResponse;

/** Binds the wallet: the passwords and mobile (epay/bind, an SMS code follows), then that code (epay/verify); type 152. */
public class EpayBindRequest extends LotteryRequest {

    public EpayBindRequest() {
        super("epay/bind", 152, LotteryResponse.class);
    }

    public void submitBindInfo(String password, String confirmPassword, String mobile, String token) {
        params.put("password", password);
        params.put("confirmPassword", confirmPassword);
        params.put("mobile", mobile);
        params.put("token", token);
        send();
    }

    public void submitVerifyCode(String password, String mobile, String code, String token) {
        // op stays switched, so any later send on this object also goes to epay/verify.
        op = "epay/verify";
        params.put("password", password);
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("token", token);
        send();
    }
}
