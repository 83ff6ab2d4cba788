package com.netease.caipiao.common.tasks;

import com.netease.caipiao.common.request.LotteryRequest;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.types.ClientTabLogo;

import java.util.ArrayList;

/** Asks for the server's start-up info (type 130): the tab logos, unless the app has their version. */
public class ServerInfoTask extends LotteryRequest {

    public ServerInfoTask() {
        super("app/serverInfo", 130, ServerInfoResponse.class);
    }

    /** logoVersion: the tab logos' version the app has (null: none). */
    public void request(String logoVersion) {
        params.put("logoVersion", logoVersion == null ? "" : logoVersion);
        send();
    }

    public static class ServerInfoResponse extends LotteryResponse {
        public String logoVersion;
        public ArrayList<ClientTabLogo> tabLogos;
    }
}
