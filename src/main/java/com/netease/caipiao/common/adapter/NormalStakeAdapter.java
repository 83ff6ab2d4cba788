package com.netease.caipiao.common.adapter;

import android.content.Context;

import com.netease.caipiao.common.activities.StakeNumberAdapter;

/** A shared order's stakes: StakeNumberAdapter under ShareOrderDetailActivity's names; in share mode they start folded. */
public class NormalStakeAdapter extends StakeNumberAdapter {

    public NormalStakeAdapter(Context context, String gameEn) {
        super(context, gameEn);
    }

    public void toggleExpand() {
        toggle();
    }

    public void setShareMode(boolean shareMode) {
        if (shareMode != isCollapsed()) {
            toggle();
        }
    }
}
