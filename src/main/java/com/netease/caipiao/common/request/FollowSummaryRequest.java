/*
 * Sends order deletions. One order goes by type and id. A list is turned into LotteryOrders, one
 * for each summary, whose types and ids are joined into two parallel comma lists.
 */
package com.netease.caipiao.common.request;

import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.types.order.LotteryOrder;
import com.netease.caipiao.common.types.order.OrderSummary;

import java.util.List;

/** Deletes orders (type 84): one by type and id, or a list of summaries (types and ids comma-joined). */
public class FollowSummaryRequest extends LotteryRequest {

    public FollowSummaryRequest() {
        super("order/delete", 84, LotteryResponse.class);
    }

    public void request(int type, String id) {
        params.put("type", String.valueOf(type));
        params.put("id", id);
        send();
    }

    public void request(List<OrderSummary> orders) {
        StringBuilder types = new StringBuilder();
        StringBuilder ids = new StringBuilder();
        for (OrderSummary summary : orders) {
            LotteryOrder order = new LotteryOrder();
            order.init(summary);
            // A comma goes in only after the first entry. Types 1 and 2 with ids a and b give type
            // "1,2" and id "a,b", matched by position.
            types.append(types.length() > 0 ? "," : "").append(order.getType());
            ids.append(ids.length() > 0 ? "," : "").append(order.getId());
        }
        params.put("type", types.toString());
        params.put("id", ids.toString());
        send();
    }

    /**
     * Same as request(orders).
     */
    public void deleteOrders(List<OrderSummary> orders) {
        request(orders);
    }
}
