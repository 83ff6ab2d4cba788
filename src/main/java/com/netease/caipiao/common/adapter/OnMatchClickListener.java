package com.netease.caipiao.common.adapter;

import com.netease.caipiao.jjc.types.MatchInfo;

/** Told when a row of AwardMatchAdapter is tapped. */
public interface OnMatchClickListener {
    void onMatchClick(MatchInfo match);
}
