package com.netease.caipiao.common.request;

/** Cancels a request that may be null. */
public class LoaderUtil {

    public static void cancel(LotteryRequest request) {
        if (request != null) {
            request.cancel();
        }
    }
}
