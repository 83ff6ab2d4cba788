package com.netease.caipiao.common.o;

/** Gets the answer of a Weibo request on the main thread. */
public interface WeiboResponseCallback<T> {
    void onWeiboResponse(T response);
}
