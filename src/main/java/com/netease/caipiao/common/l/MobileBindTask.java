package com.netease.caipiao.common.l;

import com.netease.caipiao.common.request.LotteryRequest;
import com.netease.caipiao.common.responses.SmsUploadResponse;

/** Has the server text a verification code to the mobile being bound (type 202; -35: the user texts the server instead). */
public class MobileBindTask extends LotteryRequest {

    public MobileBindTask() {
        super("account/mobileCode", 202, SmsUploadResponse.class);
    }

    public void execute(String mobile, String type) {
        params.put("mobile", mobile);
        params.put("type", type);
        send();
    }
}
