package com.netease.caipiao.common.request;

import com.netease.caipiao.common.responses.VersionResponse;

/** Asks for the latest app version (type 0); checkType "0" at startup, "1" when the user asks. */
public class UpdateCheckTask extends LotteryRequest {

    public UpdateCheckTask() {
        super("app/version", 0, VersionResponse.class);
    }

    public void request(String checkType) {
        params.put("type", checkType);
        send();
    }
}
