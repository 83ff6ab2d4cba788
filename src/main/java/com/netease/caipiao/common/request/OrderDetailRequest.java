/*
 * Fetches one order's detail as XML, parsed by a handler built for the order type that request()
 * stores.
 */
package com.netease.caipiao.common.request;

import com.netease.caipiao.common.order.BaseXmlHandler;
import com.netease.caipiao.common.order.parse.OrderDetailHandler;
import com.netease.caipiao.common.responses.GroupOrderResponse;

/** Fetches one order's detail as XML (type 61, GroupOrderResponse.order). */
public class OrderDetailRequest extends LotteryRequest {

    /**
     * Must be set before send(), because createXmlHandler() reads it both for parsing and for
     * failure responses; it stays 0 until request() runs.
     */
    private int orderType;

    public OrderDetailRequest() {
        super("order/detail", 61, GroupOrderResponse.class);
    }

    @Override
    protected BaseXmlHandler createXmlHandler() {
        return new OrderDetailHandler(orderType);
    }

    public void request(int type, String id) {
        orderType = type;
        params.put("type", String.valueOf(type));
        params.put("id", id);
        send();
    }

    public void requestFollowOrder(int type, String id, String followOrderId) {
        params.put("followOrderId", followOrderId);
        request(type, id);
    }
}
