package com.netease.caipiao.common.widget;

/** Called when a pull on a RefreshableView starts a refresh. */
public interface RefreshListener {
    void onRefresh(RefreshableView view);
}
