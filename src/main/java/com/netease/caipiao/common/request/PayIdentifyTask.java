package com.netease.caipiao.common.request;

import com.netease.caipiao.common.responses.UserInfoResponse;

/** Fetches the user's identity details (type 8). */
public class PayIdentifyTask extends LotteryRequest {

    public PayIdentifyTask() {
        super("account/userInfo", 8, UserInfoResponse.class);
    }
}
