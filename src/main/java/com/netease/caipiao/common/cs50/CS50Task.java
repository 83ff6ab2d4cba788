package com.netease.caipiao.common.cs50;

import com.netease.caipiao.common.request.LotteryRequest;
import com.netease.caipiao.common.responses.json.ActivityInfoResponse;

/** The recharge promotion's steps for the signed-in user (type 50): the SMS code to a mobile, its check, the user's status. */
public class CS50Task extends LotteryRequest {

    public CS50Task() {
        super("activity/status", 50, ActivityInfoResponse.class);
        setNeedLogin(true);
    }

    public void queryStatus() {
        send();
    }

    /** idCard null when the promotion does not ask for it. */
    public void requestCode(String mobile, String idCard) {
        op = "activity/smsCode";
        params.put("mobile", mobile);
        if (idCard != null) {
            params.put("idCard", idCard);
        }
        send();
    }

    public void verifyCode(String mobile, String code) {
        op = "activity/verifyCode";
        params.put("mobile", mobile);
        params.put("code", code);
        send();
    }
}
