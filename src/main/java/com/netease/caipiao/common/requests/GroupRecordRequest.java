package com.netease.caipiao.common.requests;

import com.netease.caipiao.common.request.LotteryRequest;
import com.netease.caipiao.common.responses.GroupRecordResponse;

/** A page of a creator's group buys of one game: type 0 all of them, 1 those that won (type 171). */
public class GroupRecordRequest extends LotteryRequest {

    public GroupRecordRequest() {
        super("groupbuy/record", 171, GroupRecordResponse.class);
    }

    public void load(String gameEn, String creater, int type, int pageNo) {
        params.put("gameEn", gameEn);
        params.put("creater", creater);
        params.put("type", String.valueOf(type));
        params.put("pageNo", String.valueOf(pageNo));
        send();
    }
}
