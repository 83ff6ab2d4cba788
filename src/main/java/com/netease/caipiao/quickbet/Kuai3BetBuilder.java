/*
 * Builds the stake shown on a kuai3 quick-bet card. It clears the given list and layout, then asks
 * the factory for the game's bet item and switches it to the rule matching the card's rule code.
 * It draws one random stake and shows the chosen balls in a single row of red balls, labelled with
 * the texts K3BetItem gives for the rule and each group.
 */
package com.netease.caipiao.quickbet;

import android.app.Activity;
import android.widget.LinearLayout;

import com.netease.caipiao.common.types.GuessYouLikeBean.TypeQuickBet;
import com.netease.caipiao.common.types.bet.BetItem;
import com.netease.caipiao.common.types.bet.BetItemFactory;
import com.netease.caipiao.common.types.bet.K3BetItem;

import java.util.ArrayList;

/** Quick-bet numbers for kuai3: one random stake of the rule the card names (e.g. "hezhi"). */
public class Kuai3BetBuilder {
    private Activity activity;

    public Kuai3BetBuilder(Activity activity) {
        this.activity = activity;
    }

    public void buildBetItems(ArrayList<BetItem> betItems, LinearLayout parent, TypeQuickBet bet) {
        betItems.clear();
        parent.removeAllViews();
        BetItem item = BetItemFactory.getInstance().create(bet.getGameEn(), 0);
        // When the factory returns no item, or the rule code matches no rule, the rule is
        // negative. Returning here leaves the list and layout cleared.
        int rule = item == null ? -1 : item.getRuleByJiajiangRule(bet.getRuleCode());
        if (rule < 0) {
            return;
        }
        // The rule is switched before randomBet, so the random stake follows the card's rule.
        item.switchRule(rule);
        item.randomBet(null);
        betItems.add(item);
        LinearLayout row = new LinearLayout(activity);
        for (int order = 0; order < item.getGroupCount(); order++) {
            String[] texts = K3BetItem.getTextOnBall(rule, order);
            // Chosen balls are indexes into the rule's texts for this group; index 3 shows
            // texts[3].
            for (Integer index : item.getChosenBalls(order)) {
                row.addView(LotteryBetBuilder.ball(activity, texts[index], false));
            }
        }
        parent.addView(row);
    }
}
