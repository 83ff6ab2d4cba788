package com.netease.caipiao.common.request;

import com.netease.caipiao.common.responses.LotteryResponse;

/** Turns a game's draw notice on (state 0) or off (any other state) for the user (type 65). */
public class NoticeRequest extends LotteryRequest {

    public NoticeRequest(int state) {
        super("notice/draw", 65, LotteryResponse.class);
        params.put("state", String.valueOf(state));
    }

    public void request(String gameEn) {
        params.put("gameEn", gameEn);
        send();
    }
}
