package com.netease.caipiao.common.widget;

/** Told by BetSliderView while it moves. */
public interface SliderScrollListener {
    void onSliderScroll(int state);
}
