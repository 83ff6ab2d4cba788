package com.netease.caipiao.common.request;

/**
 * A page of the payment history (XML order list, type 156): type 0 all, 1 won, 2 waiting for the
 * draw, 3 follow, 4 group; period "1" the last three months, "2" before that.
 */
public class OrderRequest extends LotteryRequestTask {

    public OrderRequest() {
        super("order/history", 156);
    }
}
