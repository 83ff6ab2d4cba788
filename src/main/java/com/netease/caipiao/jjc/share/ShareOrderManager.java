/*
 * A single shared instance loads a shared order by id and reports the outcome to one listener.
 * load sends a ShareOrderRequest with this manager as its listener. On completion, a successful
 * response's order replaces the kept one, and the listener receives 100 or the response's result
 * code. A failed load keeps the previous order, so getOrder can still return an earlier order
 * after a failure.
 */
package com.netease.caipiao.jjc.share;

import com.netease.caipiao.common.request.LotteryRequestListener;
import com.netease.caipiao.common.request.OrderDetailRequest;
import com.netease.caipiao.common.responses.GroupOrderResponse;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.types.order.LotteryOrder;

/** Loads a shared order (someone's order with its sharer and followers) and tells the listener; keeps the last one. */
public class ShareOrderManager implements LotteryRequestListener {

    private static ShareOrderManager instance;

    private LotteryOrder order;
    private ShareOrderListener listener;

    /**
     * Synchronized so that two threads cannot each create an instance.
     */
    public static synchronized ShareOrderManager getInstance() {
        if (instance == null) {
            instance = new ShareOrderManager();
        }
        return instance;
    }

    public LotteryOrder getOrder() {
        return order;
    }

    public void setListener(ShareOrderListener listener) {
        this.listener = listener;
    }

    public void load(String shareOrderId) {
        ShareOrderRequest request = new ShareOrderRequest();
        request.setListener(this);
        request.request(1, shareOrderId);
    }

    public void onLotteryRequestCompleted(LotteryResponse response) {
        if (response.isSuccessful()) {
            // The cast assumes that a successful response is a GroupOrderResponse.
            order = ((GroupOrderResponse) response).order;
        }
        if (listener != null) {
            listener.onOrderLoaded(response.isSuccessful() ? 100 : response.getResult());
        }
    }

    /** The order detail XML of the shared order, asked without a login (type 172). */
    private static class ShareOrderRequest extends OrderDetailRequest {
        ShareOrderRequest() {
            op = "order/shareDetail";
            responseType = 172;
        }
    }
}
