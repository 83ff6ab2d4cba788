package com.netease.caipiao.szc.activities;

import com.netease.caipiao.szc.types.SmartFollowPlan;

/** Told of the plan picked in the smart-follow plan dialog. */
public interface PlanSelectListener {
    void onPlanSelected(SmartFollowPlan plan);
}
