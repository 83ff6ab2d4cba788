package com.netease.caipiao.common.util;

/** A pull-to-refresh listener that LifecycleHelper also tells of shakes, through onLoadMore. */
public interface RefreshListener extends com.netease.caipiao.common.widget.RefreshListener {
    void onRefreshStarted();

    void onLoadMore();
}
