package com.netease.caipiao.szc.activities;

import com.netease.caipiao.R;
import com.netease.caipiao.common.util.ToastUtil;
import com.netease.caipiao.common.widget.BetView;

import java.util.ArrayList;

/** A row of the betting page: keeps the bet's chosen balls of the row in step with the row's checks. */
public class BallSelectListener implements BetView.BallSelectListener {

    private final BettingActivity activity;
    private final int row;

    public BallSelectListener(BettingActivity activity, int row) {
        this.activity = activity;
        this.row = row;
    }

    @Override
    public void onBallSelected(BetView view, ArrayList<Integer> checkedBalls, int position) {
        int max = activity.betItem.getMaximumCount(row);
        if (checkedBalls.size() > max) {
            // One ball over the row's limit: the last tap is undone.
            view.setChecked(position, false);
            checkedBalls.remove(Integer.valueOf(position));
            ToastUtil.showText(activity, activity.getString(R.string.bet_row_max, max));
        }
        activity.betItem.setChosenBalls(checkedBalls, row);
        activity.vibrateOnChoose();
        activity.updateBetSummary();
        activity.updateSelectionState();
    }
}
