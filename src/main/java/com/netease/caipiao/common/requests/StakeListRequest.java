package com.netease.caipiao.common.requests;

/** A page (100, pages from 1) of a group buy's stakes, as its secret level lets anyone see them (type 67). */
public class StakeListRequest extends StakePageRequest {

    public StakeListRequest(String orderId, int page) {
        super(orderId, page);
        op = "groupbuy/stakes";
    }
}
