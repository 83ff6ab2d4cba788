package com.netease.caipiao.common.services;

/** Told when StakeService ends a load: 1 loaded, 3 failed. */
public interface StakeCallback {
    void onStakeLoaded(int errorCode);
}
