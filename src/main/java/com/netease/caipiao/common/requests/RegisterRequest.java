package com.netease.caipiao.common.requests;

import com.netease.caipiao.common.request.LotteryRequest;
import com.netease.caipiao.common.responses.RegisterResponse;

/** Opens a new account with its password; the reply carries its signed-in session (type 200). */
public class RegisterRequest extends LotteryRequest {

    public RegisterRequest() {
        super("account/register", 200, RegisterResponse.class);
    }

    public void send(String account, String password) {
        params.put("account", account);
        params.put("password", password);
        send();
    }
}
