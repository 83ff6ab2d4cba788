/*
 * Only passes orderId and page to common.request's StakePageRequest constructor, adding nothing.
 */
package com.netease.caipiao.common.requests;

public class StakePageRequest extends com.netease.caipiao.common.request.StakePageRequest {

    public StakePageRequest(String orderId, int page) {
        super(orderId, page);
    }
}
