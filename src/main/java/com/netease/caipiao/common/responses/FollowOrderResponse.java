/*
 * Fixes its response type to 62 in the constructor and starts with an empty FollowOrder, exposed
 * through a getter with no setter.
 */
package com.netease.caipiao.common.responses;

import com.netease.caipiao.common.types.order.FollowOrder;

/** A follow (chase) order detail, type 62. */
public class FollowOrderResponse extends LotteryResponse {

    private FollowOrder order = new FollowOrder();

    public FollowOrderResponse() {
        super(62);
    }

    public FollowOrder getOrder() {
        return order;
    }
}
