package com.netease.caipiao.common.popup;

/** Told when a ChoiceDialog has closed. */
public interface OnGuideListener {
    void onDismissed();
}
