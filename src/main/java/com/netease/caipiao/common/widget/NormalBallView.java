package com.netease.caipiao.common.widget;

import android.content.Context;

/** A PKBetView ball of the single-pick rows. */
public class NormalBallView extends BallView {

    public NormalBallView(Context context) {
        super(context);
    }
}
