package com.netease.caipiao.common.widget;

/** Told when a SelectorView's selection changes. */
public interface OnSelectorListener {
    void onSelectionChanged(SelectorView selector, int newValue);
}
