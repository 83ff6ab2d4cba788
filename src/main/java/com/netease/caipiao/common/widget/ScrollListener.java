package com.netease.caipiao.common.widget;

/** Told each time a RefreshableView moves its header. */
public interface ScrollListener {
    default void onScrolled() {
    }
}
