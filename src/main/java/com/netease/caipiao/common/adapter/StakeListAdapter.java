package com.netease.caipiao.common.adapter;

import android.content.Context;

import com.netease.caipiao.common.activities.StakeNumberAdapter;

/** A group buy's stakes: StakeNumberAdapter under the names GroupBuyDetailActivity uses (refresh folds or unfolds them). */
public class StakeListAdapter extends StakeNumberAdapter {

    public StakeListAdapter(Context context, String gameEn) {
        super(context, gameEn);
    }

    public void refresh() {
        toggle();
    }

    public boolean isAllLoaded() {
        return isCollapsed();
    }

    public void setSelectable(boolean selectable) {
        setItemClickable(selectable);
    }
}
