package com.netease.caipiao.common.request;

/** Cancels an unpaid order (type 42): request(type, id). */
public class CancelOrderRequest extends com.netease.caipiao.common.requests.DeleteOrderRequest {
}
