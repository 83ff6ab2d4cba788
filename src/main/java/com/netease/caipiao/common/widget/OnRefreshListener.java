package com.netease.caipiao.common.widget;

/** A screen whose pull-to-refresh parts can be told the refresh time, started, or emptied. */
public interface OnRefreshListener {
    void markRefreshTime();

    void stopRefresh();

    void refreshAllTabs();
}
