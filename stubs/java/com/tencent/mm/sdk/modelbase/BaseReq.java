package com.tencent.mm.sdk.modelbase;

/** Stands in for the WeChat open SDK's request base. */
public abstract class BaseReq {
    public String transaction;
}
