package com.netease.caipiao.common.util;

/** Told by LifecycleHelper when the phone is shaken. */
public interface ShakeListener {
    void onShake();
}
