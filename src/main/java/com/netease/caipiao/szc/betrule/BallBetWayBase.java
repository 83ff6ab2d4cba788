package com.netease.caipiao.szc.betrule;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.widget.BetView;
import com.netease.caipiao.szc.activities.BallSelectListener;
import com.netease.caipiao.szc.activities.BettingActivity;

/** A bet panel with one row a ball group of the bet item's rule. */
public abstract class BallBetWayBase extends BaseBetPanel {

    protected BallBetWayBase(BettingActivity activity, String gameEn) {
        super(activity, gameEn);
    }

    /** Row i (inflated while the rule's rows are new) under label, without omissions or hint; its balls tell the page. */
    protected BetView plainRow(int i, CharSequence label) {
        View row;
        if (needsInflate) {
            row = LayoutInflater.from(activity).inflate(R.layout.ballset_row, null);
            rowContainer.addView(row);
            rowViews[i] = row;
        } else {
            row = rowViews[i];
        }
        row.findViewById(R.id.omit_current_row).setVisibility(View.GONE);
        row.findViewById(R.id.omit_max_row).setVisibility(View.GONE);
        row.findViewById(R.id.omit_avg_row).setVisibility(View.GONE);
        row.findViewById(R.id.omit_last_row).setVisibility(View.GONE);
        row.findViewById(R.id.ball_row_text).setVisibility(View.GONE);
        ((TextView) row.findViewById(R.id.ball_row_label)).setText(label);
        BetView balls = (BetView) row.findViewById(R.id.ballset);
        balls.setShowOmit(false);
        balls.setSelectListener(new BallSelectListener(activity, i));
        return balls;
    }
}
