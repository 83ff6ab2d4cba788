package com.netease.caipiao.szc.adapter;

/** Told when a number of a miss list is checked or unchecked; number is 0-based (ball "01" is 0). */
public interface NumberSelectionListener {
    void onNumberSelected(int number, boolean isSelect);
}
