package com.netease.caipiao.common.request;

import com.netease.caipiao.common.responses.LotteryResponse;

/** Asks whether the SMS sent from this mobile has reached the server, which then binds the mobile (type 201; -105 not yet). */
public class SendSmsCodeRequest extends LotteryRequest {

    public SendSmsCodeRequest() {
        super("account/smsVerify", 201, LotteryResponse.class);
    }

    public void send(String mobile) {
        params.put("mobile", mobile);
        send();
    }
}
