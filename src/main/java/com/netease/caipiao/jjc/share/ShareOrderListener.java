package com.netease.caipiao.jjc.share;

/** Told when ShareOrderManager's load ends: 100 when the shared order came, else the failure's result code. */
public interface ShareOrderListener {
    void onOrderLoaded(int code);
}
