package com.netease.caipiao.common.widget;

import android.widget.Checkable;

/** Told which button of a ToggleGroup became checked; implement either name. */
public interface TabSelectListener {
    default void onTabSelected(ToggleGroup group, Checkable checkable, int index) {
        onGroupSelectionChanged(group, checkable, index);
    }

    default void onGroupSelectionChanged(ToggleGroup group, Checkable checkable, int index) {
    }
}
