package com.netease.caipiao.common.util;

/** Told by LifecycleHelper, on a shake, to load its page again. */
public interface ReloadCallback {
    void onReload();
}
