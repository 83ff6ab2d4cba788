package com.netease.caipiao.common.requests;

import com.netease.caipiao.common.request.LotteryRequest;
import com.netease.caipiao.common.responses.SmsUploadResponse;

/** The mobile check a coupon code may need (type 44): a code texted to it (-35: the user texts the server), its check, the exchange. */
public class MobileValidateRequest extends LotteryRequest {

    public MobileValidateRequest() {
        super("coupon/mobileCode", 44, SmsUploadResponse.class);
    }

    /** type 1 a text, 2 a voice call. */
    public void requestCodeByType(String mobile, int type) {
        params.put("mobile", mobile);
        params.put("type", String.valueOf(type));
        send();
    }

    public void requestCode(String mobile) {
        requestCodeByType(mobile, 1);
    }

    public void verifyCode(String mobile, String code) {
        op = "coupon/verifyMobile";
        params.put("mobile", mobile);
        params.put("code", code);
        send();
    }

    public void submitCoupon(String couponCode) {
        op = "coupon/exchange";
        params.put("code", couponCode);
        send();
    }
}
