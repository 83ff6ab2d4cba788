package com.netease.caipiao.common.responses;

import com.netease.caipiao.common.types.order.LotteryOrder;

/** An order detail (61), follow detail or group-buy detail (63); groupOrder is the same order, read as a group order. */
public class GroupOrderResponse extends LotteryResponse {

    public LotteryOrder order;
    public LotteryOrder groupOrder;

    public GroupOrderResponse(int responseType) {
        super(responseType);
    }
}
