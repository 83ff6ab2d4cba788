package com.netease.caipiao.common.popup;

/** Told which choice of a ChoiceDialog was tapped. */
public interface OnChoiceListener {
    void onChoiceSelected(ChoiceDialog dialog, int position);
}
