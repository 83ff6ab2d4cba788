package com.netease.caipiao.common.request;

import com.netease.caipiao.common.responses.LoginResponse;
import com.netease.urs.account.UrsAccountManager;

/** Turns the URS sign-in (account name and token) into a server session. */
public class UrsLoginTask extends LotteryRequest {

    public UrsLoginTask() {
        super("account/login", 1, LoginResponse.class);
    }

    @Override
    public void send() {
        params.put("account", UrsAccountManager.getInstance().getUserName());
        params.put("token", UrsAccountManager.getInstance().getToken());
        super.send();
    }
}
