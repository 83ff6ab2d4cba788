package com.netease.caipiao.common.widget;

/** Told when a SelectorView's selection changes, under the name AlarmSettingActivity uses. */
public interface SelectorListener extends OnSelectorListener {
    void onItemSelected(SelectorView view, int selectedIndex);

    default void onSelectionChanged(SelectorView selector, int newValue) {
        onItemSelected(selector, newValue);
    }
}
