package com.netease.caipiao.common.widget;

import android.view.View;

/** A tap on a pager page (ScrollContentViewPagerEx tells it apart from a swipe). */
public interface ClickListener {
    void onClicked(View v);
}
