package com.netease.caipiao.common.request;

import com.netease.caipiao.common.order.BaseXmlHandler;
import com.netease.caipiao.common.order.parse.OrderSummaryParser;
import com.netease.caipiao.common.responses.OrderListResponse;

/**
 * A page of the payment history (XML order list, type 156): type 0 all, 1 won, 2 waiting for the
 * draw, 3 follow, 4 group; period "1" the last three months, "2" before that.
 */
public class OrderRequest extends LotteryRequest {

    public OrderRequest() {
        super("order/history", 156, OrderListResponse.class);
    }

    @Override
    protected BaseXmlHandler createXmlHandler() {
        return new OrderSummaryParser();
    }

    public void requestOrders(int type, int pageNo, int pageSize, String period, String gameEn) {
        params.put("type", String.valueOf(type));
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("period", period);
        if (gameEn != null) {
            params.put("gameEn", gameEn);
        }
        send();
    }
}
