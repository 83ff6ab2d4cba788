package com.netease.caipiao.common.widget;

/** Told by BetSliderView when it opens, closes, stops or changes state (0 closed, 1 open). */
public interface SliderStateListener {
    void onSliderOpen(int state);

    void onSliderClose(int state);

    void onSliderStop(int state);

    void onSliderStateChanged(int curState, int prevState);
}
