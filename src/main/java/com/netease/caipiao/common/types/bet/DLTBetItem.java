/*
 * Bet item for dlt with two rule modes. Normal mode has a red group of 35 balls (at least 5) and a
 * blue group of 12 (at least 2). Dantuo mode splits each colour into dan and tuo groups, indexed
 * red dan 0, blue dan 1, red tuo 2, blue tuo 3. init lays out the groups for a mode,
 * fromStakeNumber parses a stake string into them, getStakeNumber writes them back in that form,
 * and getBetCount counts the bets covered. The appending flag raises the price and marks
 * descriptions.
 */
package com.netease.caipiao.common.types.bet;

import android.content.Context;

import com.netease.caipiao.common.context.AppContext;
import com.netease.caipiao.common.types.StakeNumber;
import com.netease.caipiao.common.util.CommonUtils;

import java.util.ArrayList;

public class DLTBetItem extends BetItem implements Cloneable {

    public final static int DLT_RULE_NORMAL = 0;
    public final static int DLT_RULE_DANTUO = 1;

    /**
     * Indexed by rule code, as is modeNames, which getRuleDescInOrder uses.
     */
    CharSequence[] playNames = {"大乐透", "大乐透胆拖"};
    CharSequence[] modeNames = {"单式","胆拖"};
    private Context context;
    private boolean appendingBet = false;

    public DLTBetItem() {
        this("dlt");
    }

    public DLTBetItem(String gameEn) {
        super(gameEn);
        context = AppContext.getInstance().getContext();
        // Choice labels come from two text arrays in the app resources, while descriptions use
        // playNames.
        ruleChoices = context.getResources().getTextArray(2131296274);
        ruleChoicesEn = context.getResources().getTextArray(2131296275);
        ruleDescriptions = playNames;
        // Lays out the ball groups for the rule code currently held in the inherited field.
        init(ruleCode);
    }

    @Override
    public String betHint() {
        if(ruleCode==DLT_RULE_NORMAL)
            return "请至少选择5个红球，2个蓝球";
        else
            return super.betHint();
    }

    public BetItem clone() {
        DLTBetItem item = (DLTBetItem) super.clone();
        // Sets the appending flag on the copy explicitly.
        item.setAppendingBet(appendingBet);
        return item;
    }

    public boolean fromStakeNumber(StakeNumber stakeNumber) {
        if (stakeNumber == null)
            return false;
        try {
            String betway = stakeNumber.getBetway();
            // An empty number string is rejected before any parsing.
            if(CommonUtils.isEmpty((CharSequence) stakeNumber.getNumber()))
                return false;
            if ("SINGLE".equals(betway) || "MULTIPLE".equals(betway)) {
                setRuleCode(DLT_RULE_NORMAL);
                // Groups are separated by ":" and balls by spaces, so "a b c:d e" puts three balls
                // in group 0 and two in group 1.
                String[] balls = stakeNumber.getNumber().split(":");
                for (int i = 0; i < balls.length; i++) {
                    setChosenNumbers(i, balls[i].split(" "));
                }
                return true;
            } else if ("DANTUO".equals(betway)) {
                setRuleCode(DLT_RULE_DANTUO);
                String[] tempNumbers = stakeNumber.getNumber().split(":");
                // Dantuo reads "(red dan)red tuo:(blue dan)blue tuo"; splitParenthesized gives the
                // bracketed part first, and a null first part fails the parse for red but only
                // leaves group 1 unset for blue.
                String[] numbers = splitParenthesized(tempNumbers[0]);
                if (numbers[0] == null)
                    return false;
                setChosenNumbers(0, numbers[0].split(" "));
                setChosenNumbers(2, numbers[1].split(" "));
                numbers = splitParenthesized(tempNumbers[1]);
                if (numbers[0] != null) {
                    setChosenNumbers(1, numbers[0].trim().split(" "));
                }
                setChosenNumbers(3, numbers[1].trim().split(" "));

                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public long getBetCount() {
        //单式
        if(this.ruleCode == DLT_RULE_NORMAL){
            return super.getBetCount();
        }
        //胆拖
        if (balls.get(0).size()<1 || balls.get(0).size()>4) return 0;
        if(balls.get(1).size() > 1) return 0;
        if(balls.get(3).size() < 2) return 0;
        if(balls.get(0).size()+balls.get(2).size() < 6) return 0;
        long count = 1;
        // Reds still needed after the dan balls come from red tuo: with 2 red dan, 3 are picked
        // from the red tuo balls.
        count = count * CommonUtils.combination(5 - balls.get(0).size(), balls.get(2).size());
        // Two blue balls are needed, so with no blue dan both come from blue tuo, and with one
        // blue dan only one does.
        if(balls.get(1).size() == 0)
            count = count * CommonUtils.combination(2, balls.get(3).size());
        else
            count = count * CommonUtils.combination(1, balls.get(3).size());
        return count;
    }

    @Override
    public CharSequence getRuleDescInOrder() {
        // A normal bet covering more than one combination uses the inherited label; a single
        // combination, and any dantuo bet, use modeNames, each with "-追加" added when appending.
        if (ruleCode == DLT_RULE_NORMAL && getBetCount() > 1){
            if (isAppendingBet())
                return label + "-追加";
            return label;
        }
        if (isAppendingBet())
            return modeNames[ruleCode] + "-追加";
        return modeNames[ruleCode];
    }

    @Override
    public String getStakeNumber(boolean appendEvent, String dateCompact) {
        if (ruleCode == DLT_RULE_NORMAL){
            return super.getStakeNumber(appendEvent, dateCompact);
        }
        // Builds "(red dan)red tuo:(blue dan)blue tuo", the form fromStakeNumber reads, leaving
        // out the blue bracket when no blue dan is chosen.
        StringBuffer result = new StringBuffer();
        result.append("(" + getChosenString(0, " ") + ")");
        result.append(getChosenString(2, " "));
        result.append(":");
        if (balls.get(1).size() > 0)
            result.append("(" + getChosenString(1, " ") + ")");
        result.append(getChosenString(3, " "));
        return result.toString();
    }

    @Override
    public void init(int ruleCode) {
        // All count lists are rebuilt from scratch on each call.
        ballCounts.clear();
        minimumCounts.clear();
        maximumCounts.clear();
        if(ruleCode == DLT_RULE_NORMAL){
            groupCount = 2;
            ballCounts.add(35);
            ballCounts.add(12);
            minimumCounts.add(5);
            minimumCounts.add(2);
        } else {
            groupCount = 4;
            ballCounts.add(35);
            minimumCounts.add(1);
            // Only the two dan groups get maximums, so maximumCounts holds two entries while four
            // groups exist.
            maximumCounts.add(4);
            ballCounts.add(12);
            minimumCounts.add(0);
            maximumCounts.add(1);
            ballCounts.add(35);
            minimumCounts.add(0);
            ballCounts.add(12);
            minimumCounts.add(2);
        }
        // Ball lists are replaced only when too few exist, so switching from dantuo to normal
        // keeps four lists and keeps the chosen balls.
        if (balls.size() < groupCount) {
            balls.clear();
            for (int i = 0; i < groupCount; i++)
                balls.add(new ArrayList<Integer>());
        }
    }

    public boolean isAppendingBet() {
        return appendingBet;
    }

    public void setAppendingBet(boolean appendingBet) {
        this.appendingBet = appendingBet;
    }

    /**
     * Price per bet: 3 when appending, 2 otherwise.
     */
    public int unitPrice() {
        if (appendingBet)
            return 3;
        return 2;
    }

}
