/*
 * Builds the quick-3 dice bet panel. init inflates four shortcut buttons into the second slot of
 * the panel's view, visible only under the sum rule, and refreshBallRows re-applies that
 * visibility and styles each row by the current rule. handleClick turns a shortcut into a set of
 * sum balls in row 0. randomPick makes a random bet of the rule and then rolls three dice on the
 * activity's dice panel so that they match it.
 */
package com.netease.caipiao.szc.views.bet;

import android.view.LayoutInflater;
import android.view.View;

import com.netease.caipiao.R;
import com.netease.caipiao.common.types.bet.K3BetItem;
import com.netease.caipiao.common.widget.BetView;
import com.netease.caipiao.common.widget.DicePanelView;
import com.netease.caipiao.szc.activities.BettingActivity;
import com.netease.caipiao.szc.betrule.BallBetWayBase;

import java.util.ArrayList;
import java.util.Random;

/** The quick-3 bet panel: a row of dice-number balls a group, the sum shortcuts; a random pick rolls the dice. */
public class Kuai3BetPanel extends BallBetWayBase {

    /**
     * Position in this array gives a shortcut's meaning in handleClick: 0 big, 1 small, 2 odd, 3
     * even.
     */
    private static final int[] SHORTCUTS = {R.id.kuai3_button_1, R.id.kuai3_button_2, R.id.kuai3_button_3,
            R.id.kuai3_button_4};

    /** Whether a shake of the phone may pick. */
    public boolean allowShake = true;
    private View shortcuts;
    private final Random random = new Random();

    public Kuai3BetPanel(BettingActivity activity, String gameEn) {
        super(activity, gameEn);
    }

    /** Adds the sum shortcuts above the rows. */
    public void init() {
        shortcuts = LayoutInflater.from(activity).inflate(R.layout.kuai3_shortcuts, null);
        for (int id : SHORTCUTS) {
            shortcuts.findViewById(id).setOnClickListener(activity);
        }
        ((android.view.ViewGroup) getView()).addView(shortcuts, 1);
        shortcuts.setVisibility(betItem.getRuleCode() == K3BetItem.K3_RULE_SUM ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void refreshBallRows() {
        int rule = betItem.getRuleCode();
        // shortcuts is null until init has run, so earlier refreshes skip the visibility change.
        if (shortcuts != null) {
            shortcuts.setVisibility(rule == K3BetItem.K3_RULE_SUM ? View.VISIBLE : View.GONE);
        }
        String[] labels = rowLabels(rule);
        for (int i = 0; i < rowCount; i++) {
            BetView balls = plainRow(i, rowCount == 1 ? "选号" : labels[i]);
            // Only row 0 of the same-three rule is drawn with the second ball type (1); every
            // other row uses 0.
            balls.setLotteryType(gameType, rule == K3BetItem.K3_RULE_SAME3 && i == 0 ? 1 : 0);
            balls.setTextOnBall(K3BetItem.getTextOnBall(rule, i));
            balls.setBallStyle(rule == K3BetItem.K3_RULE_SUM ? 6 : 4);
            balls.setData(betItem.getChosenBalls(i), betItem.getTotalBallCount(i));
        }
    }

    private static String[] rowLabels(int rule) {
        if (rule == K3BetItem.K3_RULE_SAME2) {
            return new String[] {"同号", "不同号", "复选"};
        } else if (rule == K3BetItem.K3_RULE_DAN_UNSAME3 || rule == K3BetItem.K3_RULE_DAN_UNSAME2) {
            return new String[] {"胆码", "拖码"};
        }
        return new String[] {"单选", "通选"};
    }

    /** The sum shortcuts: big (11..18), small (3..10), odd and even sums. */
    public boolean handleClick(View v) {
        int which = -1;
        for (int i = 0; i < SHORTCUTS.length; i++) {
            if (v.getId() == SHORTCUTS[i]) {
                which = i;
            }
        }
        // Clicks on other views, and shortcut clicks outside the sum rule, return false and are
        // left to the caller.
        if (which < 0 || betItem.getRuleCode() != K3BetItem.K3_RULE_SUM) {
            return false;
        }
        ArrayList<Integer> balls = new ArrayList<Integer>();
        for (int i = 0; i < betItem.getTotalBallCount(0); i++) {
            // Ball index i stands for sum i + 3, so index 0 is sum 3 and index 8 is sum 11, the
            // smallest big sum.
            int sum = i + 3;
            if (which == 0 && sum >= 11 || which == 1 && sum <= 10 || which == 2 && sum % 2 == 1
                    || which == 3 && sum % 2 == 0) {
                balls.add(i);
            }
        }
        // Replaces row 0's pick rather than adding to it.
        betItem.setChosenBalls(balls, 0);
        activity.refreshBallViews();
        return true;
    }

    /** Clears the picked balls. */
    public void reset() {
        betItem.clear();
        refresh();
    }

    /** Picks a random bet of the rule and rolls the dice that show it. */
    public void randomPick() {
        betItem.randomBet(null);
        betItem.isRandom = true;
        activity.refreshBallViews();
        activity.vibrateOnBet();
        int[] dice = new int[3];
        ArrayList<Integer> first = betItem.getChosenBalls(0);
        if (betItem.getRuleCode() == K3BetItem.K3_RULE_SUM && !first.isEmpty()) {
            int sum = first.get(0) + 3;
            // Fills the dice greedily so each stays at least 1: sum 10 gives 6, 3, 1 and sum 4
            // gives 2, 1, 1.
            dice[0] = Math.min(6, sum - 2);
            dice[1] = Math.min(6, sum - dice[0] - 1);
            dice[2] = sum - dice[0] - dice[1];
        } else {
            for (int i = 0; i < dice.length; i++) {
                // Otherwise die i shows row 0's ball index i mod 6 plus 1, e.g. index 7 gives 2;
                // dice without a ball are rolled at random.
                dice[i] = i < first.size() ? first.get(i) % 6 + 1 : random.nextInt(6) + 1;
            }
        }
        final DicePanelView panel = activity.dicePanel;
        panel.setVisibility(View.VISIBLE);
        panel.setDice(dice.length, dice, null);
        // The panel hides itself once the roll ends; the result-ready callback has nothing to do.
        panel.setDiceListener(new DicePanelView.DiceRollListener() {
            public void onRollEnd(DicePanelView p) {
                p.setVisibility(View.GONE);
            }

            public void onRollResultReady(DicePanelView p) {
            }
        });
        panel.startRoll();
    }
}
