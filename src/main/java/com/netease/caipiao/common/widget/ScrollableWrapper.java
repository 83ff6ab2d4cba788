package com.netease.caipiao.common.widget;

import android.view.View;

/** A view wrapping the scrolling view MyLotteryView checks for its top. */
public interface ScrollableWrapper {
    View getContentView();
}
