package com.netease.caipiao.common.util;

/** Told by LifecycleHelper, on a shake, to replay its empty view. */
public interface LifecycleListener {
    void refreshEmptyView();
}
