package com.netease.caipiao.common.l;

import com.netease.caipiao.common.request.LotteryRequest;
import com.netease.caipiao.common.responses.LotteryResponse;

/** Submits the real name, ID and mobile (with its verification code); a null field is one already kept (type 203). */
public class UserInfoSubmitTask extends LotteryRequest {

    public UserInfoSubmitTask() {
        super("account/submitUserInfo", 203, LotteryResponse.class);
    }

    public void execute(String name, String mobile, String email, String id, String answer, String verifyCode,
            String question) {
        put("name", name);
        put("mobile", mobile);
        put("email", email);
        put("id", id);
        put("answer", answer);
        put("verifyCode", verifyCode);
        put("question", question);
        send();
    }

    private void put(String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
