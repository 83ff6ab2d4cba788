package com.netease.caipiao.common.request;

import com.netease.caipiao.common.responses.LotteryResponse;

/** Asks the server for the account-and-security page of the signed-in account (type 220). */
public class UrlCheckTask extends LotteryRequest {

    public UrlCheckTask() {
        super("account/urlCheck", 220, UrlCheckResponse.class);
        setNeedLogin(true);
    }

    public void request(String account) {
        params.put("account", account);
        send();
    }

    public static class UrlCheckResponse extends LotteryResponse {
        public String url;
    }
}
