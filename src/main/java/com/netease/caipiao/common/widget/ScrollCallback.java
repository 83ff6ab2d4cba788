package com.netease.caipiao.common.widget;

/** Told how far a pull-down container is about to scroll. */
public interface ScrollCallback {
    void onScrollBy(int dx, int dy);

    default void onScrolled(int dx, int dy) {
        onScrollBy(dx, dy);
    }
}
