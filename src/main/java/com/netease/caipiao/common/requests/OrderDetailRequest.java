/*
 * Fetches one order's detail as XML. By default it uses the group detail operation with type 63.
 * setOrder switches the operation and responseType to the follow detail (62) and stores that
 * request's parameters. createXmlHandler then picks the follow parser by that type. onParsed
 * points groupOrder at the parsed order so callers may read either field.
 */
package com.netease.caipiao.common.requests;

import com.netease.caipiao.common.order.BaseXmlHandler;
import com.netease.caipiao.common.order.parse.FollowOrderParser;
import com.netease.caipiao.common.order.parse.GroupOrderParser;
import com.netease.caipiao.common.request.LotteryRequest;
import com.netease.caipiao.common.responses.GroupOrderResponse;
import com.netease.caipiao.common.responses.LotteryResponse;

/** Fetches a group-buy order's detail (type 63) or, after setOrder, a follow order's (type 62), as XML. */
public class OrderDetailRequest extends LotteryRequest {

    public OrderDetailRequest() {
        super("order/groupDetail", 63, GroupOrderResponse.class);
    }

    @Override
    protected BaseXmlHandler createXmlHandler() {
        return responseType == 62 ? new FollowOrderParser() : new GroupOrderParser();
    }

    @Override
    protected void onParsed(LotteryResponse response) {
        if (response instanceof GroupOrderResponse) {
            GroupOrderResponse r = (GroupOrderResponse) response;
            // Both fields then refer to the same order object; nothing is copied.
            r.groupOrder = r.order;
        }
    }

    public void request(int type, String participateId) {
        params.put("type", String.valueOf(type));
        params.put("participateId", participateId);
        send();
    }

    public void requestWithAutoFollow(int type, String participateId, String autoFollowId) {
        // Put first, so request sends it together with type and participateId.
        params.put("autoFollowId", autoFollowId);
        request(type, participateId);
    }

    /**
     * Sends nothing; a send call must follow for the follow detail to be fetched.
     */
    public void setOrder(int type, String id) {
        op = "order/followDetail";
        responseType = 62;
        params.put("type", String.valueOf(type));
        params.put("id", id);
    }
}
