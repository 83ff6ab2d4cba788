/*
 * Builds the quick-bet entry for one KLPK rule. It first empties the caller's bet list and
 * container, then finds the bet's rule code in the klpkGameTypeTitle string array. Using the
 * position found, it fills the static CardHelper.selection table, renders a ball grid from it and
 * appends one KLPKBetItem holding the chosen balls. An empty or unknown rule code returns with
 * both the list and the container left empty.
 */
package com.netease.caipiao.quickbet;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.jalvatia.glsurfaceView.card.CardHelper;
import com.netease.caipiao.R;
import com.netease.caipiao.common.types.GuessYouLikeBean.TypeQuickBet;
import com.netease.caipiao.common.types.bet.BetItem;
import com.netease.caipiao.common.types.bet.KLPKBetItem;

import java.util.ArrayList;

public class KlpkBetBuilder {
    private Activity activity;

    public KlpkBetBuilder(Activity activity) {
        this.activity = activity;
    }

    public void buildBetItems(ArrayList<BetItem> betItems, LinearLayout parent, TypeQuickBet bet) {
        betItems.clear();
        parent.removeAllViews();

        String ballType = bet.getRuleCode();
        if(TextUtils.isEmpty(ballType)){
            return;
        }

        CharSequence[] ballTypes = activity.getResources().getTextArray(R.array.klpkGameTypeTitle);
        // -100 marks a rule code that is not in the list
        int index = -100;
        for(int i=0; i<ballTypes.length; ++i) {
            if(ballTypes[i].equals(ballType)) {
                index = i;
                break;
            }
        }

        // When no title matched, the sentinel survives and the method stops before inflating the
        // grid, so parent holds no views.
        if(index == -100) return;

        View v = activity.getLayoutInflater().inflate(R.layout.layout_bet_grid, parent, false);
        parent.addView(v);
        BallGridRenderer g;

        ArrayList<ArrayList<Integer>> betList = new ArrayList<ArrayList<Integer>>();
        ArrayList<Integer> balls;
        // Positions 1 to 5, and any above 11, match no case: the grid is inflated but never
        // rendered, betList stays empty and no item is added.
        switch(index) {
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
            // fillSelection writes into the shared static table that BallGridRenderer reads next,
            // so the fill has to come before the renderer is built.
            CardHelper.fillSelection(index, CardHelper.selection);
            balls = new ArrayList<Integer>();
            // row 1 holds the ball count at index 6 and the balls from index 7 on
            for(int i=0; i<CardHelper.selection[1][6]; ++i) {
                balls.add(CardHelper.selection[1][7 + i]);
            }
            betList.add(balls);
            g = new BallGridRenderer(activity, v, CardHelper.selection);
            g.renderGroup();
            break;
        case 0:
            CardHelper.fillSelection(index, CardHelper.selection);
            balls = new ArrayList<Integer>();
            // The single-ball rule takes only the first ball slot and ignores the count stored at
            // index 6.
            balls.add(CardHelper.selection[1][7]);
            betList.add(balls);
            g = new BallGridRenderer(activity, v, CardHelper.selection);
            g.renderSingle();
            break;
        }

        if(betList.size() > 0) {
            KLPKBetItem betItem = new KLPKBetItem(bet.getGameEn());
            // The stored rule code is the array position (0 or 6 to 11), not the rule string.
            betItem.setRuleCode(index);
            betItem.setBalls(betList);
            betItems.add(betItem);
        }
    }
}
