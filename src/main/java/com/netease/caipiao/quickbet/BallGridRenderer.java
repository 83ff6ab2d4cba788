package com.netease.caipiao.quickbet;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.netease.caipiao.common.types.bet.KLPKBetItem;

/** Shows a klpk quick bet's picks (CardHelper selection row 1: count at 6, picks from 7) as balls. */
public class BallGridRenderer {
    private Activity activity;
    private ViewGroup grid;
    private int[][] selection;

    public BallGridRenderer(Activity activity, View view, int[][] selection) {
        this.activity = activity;
        this.grid = (ViewGroup) view;
        this.selection = selection;
    }

    /** The ranks picked (A..K) of a pick-N bet. */
    public void renderGroup() {
        for (int i = 0; i < selection[1][6]; i++) {
            grid.addView(LotteryBetBuilder.ball(activity, KLPKBetItem.NORMAL[selection[1][7 + i]], false));
        }
    }

    /** The one hand type of a bundle bet (对子, 豹子...). */
    public void renderSingle() {
        grid.addView(LotteryBetBuilder.ball(activity, KLPKBetItem.BAO_XUAN_DES[selection[1][7]], false));
    }
}
