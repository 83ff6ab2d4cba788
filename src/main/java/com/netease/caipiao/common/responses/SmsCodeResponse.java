package com.netease.caipiao.common.responses;

/** The reply to a coupon code: needValidate when the user must verify a mobile before the coupon is given. */
public class SmsCodeResponse extends LotteryResponse {

    public boolean needValidate;

    public boolean needValidate() {
        return needValidate;
    }

    public boolean needsValidation() {
        return needValidate;
    }
}
