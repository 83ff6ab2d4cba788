package com.netease.caipiao.common.request;

import com.netease.caipiao.common.responses.LotteryResponse;

/** Receives a request's response on the main thread; the getGame* trio is the older callback shape. */
public interface LotteryRequestListener {

    default void onLotteryRequestCompleted(LotteryResponse response) {
        if (response != null && response.isNetworkError()) {
            getGameNetworkErrorWithResultSet();
        } else {
            getGameComplete(response == null ? -1 : response.getResult(), response == null ? null : response.getResultDesc());
        }
    }

    default void getGameBeforeRequest() {
    }

    default void getGameComplete(int retCode, String retMsg) {
    }

    default void getGameNetworkErrorWithResultSet() {
    }
}
