package com.netease.caipiao.common.request;

import com.netease.caipiao.common.responses.SmsCodeResponse;

/** Exchanges a coupon code (type 41); verifyMobile asks whether the SMS a mobile sent has reached the server (type 57, 19 not yet). */
public class SmsCodeRequest extends LotteryRequest {

    public SmsCodeRequest() {
        super("coupon/exchange", 41, SmsCodeResponse.class);
    }

    public void setCouponCode(String code) {
        params.put("code", code);
    }

    public void send(String code) {
        setCouponCode(code);
        send();
    }

    public void send(boolean showProgress) {
        setShowProgress(showProgress);
        send();
    }

    public void verifyMobile(String mobile) {
        op = "coupon/smsVerify";
        responseType = 57;
        params.put("mobile", mobile);
        send();
    }
}
