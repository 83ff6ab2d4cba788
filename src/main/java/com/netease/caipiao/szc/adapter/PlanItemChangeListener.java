package com.netease.caipiao.szc.adapter;

/** Told of the times changed on a smart-follow plan row; resetTimes when they were typed in. */
public interface PlanItemChangeListener {
    void onTimesChanged(int position, int times, boolean resetTimes);
}
