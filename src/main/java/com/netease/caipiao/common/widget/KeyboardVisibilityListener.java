package com.netease.caipiao.common.widget;

/** Told by KeyBoardListenerEditText where the field sits: -1 low on the screen (keyboard hidden), -2 high (shown). */
public interface KeyboardVisibilityListener {
    void onVisibilityChanged(int state);
}
