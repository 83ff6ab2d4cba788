package com.netease.caipiao.szc.betrule;

import com.netease.caipiao.szc.activities.BettingActivity;

/** A bet panel with one row a ball group of the bet item's rule. */
public abstract class BallBetWayBase extends BaseBetPanel {

    protected BallBetWayBase(BettingActivity activity, String gameEn) {
        super(activity, gameEn);
    }
}
