package com.netease.caipiao.quickbet;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.types.GuessYouLikeBean.TypeQuickBet;
import com.netease.caipiao.common.types.bet.BetItem;
import com.netease.caipiao.common.types.bet.BetItemFactory;
import com.netease.caipiao.common.util.StringUtils;

import java.util.ArrayList;

/** Quick-bet numbers for ssq, dlt and 11-from-5: one random stake of the card's rule, as balls. */
public class LotteryBetBuilder {
    private Activity activity;

    public LotteryBetBuilder(Activity activity) {
        this.activity = activity;
    }

    /** The plain rule: red balls, then the blue ones. */
    public void buildSsqDltBets(ArrayList<BetItem> betItems, LinearLayout parent, TypeQuickBet bet) {
        build(betItems, parent, BetItemFactory.getInstance().create(bet.getGameEn(), 0), true);
    }

    /** The rule named by the card's rule code (e.g. "renxuan5"); an unknown one builds nothing. */
    public void buildY11Bets(ArrayList<BetItem> betItems, LinearLayout parent, TypeQuickBet bet) {
        BetItem item = BetItemFactory.getInstance().create(bet.getGameEn(), 0);
        int rule = item == null ? -1 : item.getRuleByJiajiangRule(bet.getRuleCode());
        if (rule >= 0) {
            item.switchRule(rule);
        }
        build(betItems, parent, rule < 0 ? null : item, false);
    }

    private void build(ArrayList<BetItem> betItems, LinearLayout parent, BetItem item, boolean blueAfterFirst) {
        betItems.clear();
        parent.removeAllViews();
        if (item == null) {
            return;
        }
        item.randomBet(null);
        betItems.add(item);
        LinearLayout row = new LinearLayout(activity);
        for (int order = 0; order < item.getGroupCount(); order++) {
            String[] numbers = item.getChosenNumbers(order);
            for (int i = 0; numbers != null && i < numbers.length; i++) {
                row.addView(ball(activity, numbers[i], blueAfterFirst && order > 0));
            }
        }
        parent.addView(row);
    }

    /** One ball: a number on a red (or blue) disc; a longer text gets a wider ball. */
    static TextView ball(Activity activity, CharSequence text, boolean blue) {
        TextView ball = new TextView(activity);
        int size = StringUtils.dipToPx(activity, 28);
        int width = text.length() > 2 ? LinearLayout.LayoutParams.WRAP_CONTENT : size;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, size);
        ball.setPadding(size / 4, 0, size / 4, 0);
        params.rightMargin = StringUtils.dipToPx(activity, 3);
        ball.setLayoutParams(params);
        ball.setGravity(Gravity.CENTER);
        ball.setTextColor(Color.WHITE);
        ball.setTextSize(12);
        ball.setBackgroundResource(blue ? R.drawable.result_ball_blue : R.drawable.result_ball_red);
        ball.setText(text);
        return ball;
    }
}
