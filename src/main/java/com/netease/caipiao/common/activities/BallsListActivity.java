package com.netease.caipiao.common.activities;

import android.content.Intent;

import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.util.BetTextFormatter;
import com.netease.caipiao.szc.activities.BettingActivity;

/** A number list being edited (for a smart follow): the confirmation list, handed back through AppContext2 instead of paid. */
public class BallsListActivity extends BetConfirmActivity {

    @Override
    protected void addMore() {
        BetTextFormatter.cacheBetItems(gameEn, betItems);
        Intent intent = new Intent(this, BettingActivity.class);
        intent.putExtra("gameEn", gameEn);
        intent.putExtra("period", period);
        intent.putExtra("from_number_list", true);
        startActivity(intent);
        finish();
    }

    @Override
    protected void confirm() {
        AppContext2.getInstance().setBetItems(betItems);
        setResult(RESULT_OK);
        finish();
    }
}
