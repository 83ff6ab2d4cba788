/*
 * Requests one page of the user's orders as XML and parses it with OrderSummaryParser. Subclasses
 * pass another op and type through the protected constructor and keep the same parameters and
 * parser.
 */
package com.netease.caipiao.common.request;

import com.netease.caipiao.common.order.BaseXmlHandler;
import com.netease.caipiao.common.order.parse.OrderSummaryParser;
import com.netease.caipiao.common.responses.OrderListResponse;

/** A page of the user's orders (XML order list, type 77): type 0 all, 1 waiting for the draw, 2 won, 3 follow, 4 group. */
public class LotteryRequestTask extends LotteryRequest {

    public LotteryRequestTask() {
        this("order/list", 77);
    }

    protected LotteryRequestTask(String op, int responseType) {
        super(op, responseType, OrderListResponse.class);
    }

    @Override
    protected BaseXmlHandler createXmlHandler() {
        return new OrderSummaryParser();
    }

    /**
     * A null pageNo or pageSize goes through String.valueOf and is sent as the text null; period
     * and gameEn are left out when null. Values stay in params, so a later call without them sends
     * the earlier ones again.
     */
    public void request(int type, Integer pageNo, Integer pageSize, String period, String gameEn) {
        params.put("type", String.valueOf(type));
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));
        if (period != null) {
            params.put("period", period);
        }
        if (gameEn != null) {
            params.put("gameEn", gameEn);
        }
        send();
    }

    public void requestOrders(int type, Integer pageNo, Integer pageSize, String period, String gameEn) {
        request(type, pageNo, pageSize, period, gameEn);
    }
}
