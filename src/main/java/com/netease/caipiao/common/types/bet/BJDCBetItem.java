/*
 * Holds a bet on single-match football games, where a rule is stored either as a list index (0–4)
 * or as one of the five codes in RULE_CODES_IN_BET, and static helpers convert between the two.
 * getRuleCode turns an index into its code in place, while getRuleDesc and switchRule (through
 * parseRealRuleCode) resolve either form. getStakeNumber writes each chosen match with its option
 * strings for the active rule and its dan flag.
 */
package com.netease.caipiao.common.types.bet;

import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.jjc.types.MatchInfo;

import java.util.ArrayList;

public class BJDCBetItem extends SportsBetItem {

    public static final int[] RULE_CODES_IN_BET = { 24, 27, 26, 28, 29 };
    private String[] spfOptions = new String[] { "3", "1", "0" };
    public String[] score = new String[] { "10", "20", "21", "30", "31", "32", "40", "41", "42", "90",
            "00", "11", "22", "33", "99", "01", "02", "12", "03", "13", "23", "04", "14", "24", "09" };

    public String[] sxds = new String[] { "11", "10", "01", "00" };

    @Override
    public int maxClearance() {
        // Caps how many matches one bet may combine: rule 27 allows 3, rules 26, 28 and 29 allow
        // 6, and any other rule allows 15. The result is never more than chosenCount().
        if (ruleCode == 27) {
            return Math.min(3, chosenCount());
        } else if (ruleCode == 26 || ruleCode == 28 || ruleCode == 29) {
            return Math.min(6, chosenCount());
        } else {
            return Math.min(15, chosenCount());
        }
    }

    @Override
    public void init(int ruleCode) {

    }

    protected BJDCBetItem(String gameEn) {
        super(gameEn);
        // ruleDescriptions points at the same array as ruleChoices. ruleCode is set to 24 after
        // the super constructor has already set it from BetSetting, so 24 wins.
        ruleChoices = AppContext2.getInstance().getContext().getResources().getTextArray(2131296258);
        ruleDescriptions = ruleChoices;
        ruleCode = 24;
    }

    protected BJDCBetItem() {
        this("football_dcspf");
    }

    @Override
    public void parseRuleCode(int ruleCode) {

    }

    @Override
    public int getRuleCode() {
        // A value below 5 is taken as an index and replaced in the field by its code, for example
        // 1 becomes 27. Later calls see 27 and return it unchanged.
        if (ruleCode < RULE_CODES_IN_BET.length) {
            ruleCode = RULE_CODES_IN_BET[ruleCode];
        }
        return super.getRuleCode();
    }

    @Override
    public CharSequence getRuleDesc() {
        if (ruleChoices == null)
            return "";
        // ruleCode may hold an index or a code, so it is mapped back to an index first. For
        // example, 26 maps to 2.
        int selectIndex = findSelectIndexInBetSeq(ruleCode);
        if (ruleChoices != null && selectIndex < ruleChoices.length)
            return ruleChoices[selectIndex];
        else
            return "";
    }

    @Override
    public CharSequence getRuleDescInOrder() {
        int selectIndex = findSelectIndexInBetSeq(ruleCode);
        if (ruleChoices != null && selectIndex < ruleChoices.length)
            return ruleChoices[selectIndex];
        else
            return "";
    }

    @Override
    public String getStakeNumber(boolean zhuiahao, String sp) {
        StringBuilder sb = new StringBuilder();
        ArrayList<MatchInfo> matchesList = chosenMatches();
        int matchesSize = matchesList.size();
        for (int i = 0; i < matchesSize; i++) {
            MatchInfo mi = matchesList.get(i);
            ArrayList<Integer> chosenString = getChosen(mi);
            // Each match is written as "order:opts:dan" with options joined by ".". For example,
            // match 3 with picks 0 and 2 under rule 24 gives "3:3.0:0". Entries are separated by a
            // space, and trim removes the trailing one.
            sb.append(mi.getMatchOrder()).append(":");
            int size = chosenString.size();
            int j = 0;
            for (int chosen : chosenString) {
                if (ruleCode == 24) {
                    sb.append(spfOptions[chosen]);
                } else if (ruleCode == 27) {
                    sb.append(score[chosen]);
                } else if (ruleCode == 26) {
                    sb.append(JCZQBetItem.ZJQ[chosen]);
                } else if (ruleCode == 28) {
                    sb.append(JCZQBetItem.BCSPF[chosen]);
                } else if (ruleCode == 29) {
                    sb.append(sxds[chosen]);
                }
                if (j != size - 1)
                    sb.append(".");
                j++;
            }
            sb.append(":");
            boolean isDan = isDan(mi);
            sb.append(isDan ? "1" : "0");
            sb.append(" ");
        }
        String stakeNumString = sb.toString();
        return stakeNumString.trim();
    }

    public static int findSelectIndexInBetSeq(int code) {
        // Indices pass through unchanged. Otherwise the method returns the position of the
        // matching code.
        if (code < RULE_CODES_IN_BET.length)
            return code;
        int selectIndex = -1;
        for (int c : RULE_CODES_IN_BET) {
            selectIndex++;
            if (c == code) {
                break;
            }
        }
        if (selectIndex > RULE_CODES_IN_BET.length)
            selectIndex = 0;
        return selectIndex;
    }

    public static boolean isDCZQ(int ruleCode) {
        boolean isDCZQ = false;
        for (int rule : RULE_CODES_IN_BET) {
            if (rule == ruleCode) {
                isDCZQ = true;
                break;
            }
        }
        return isDCZQ;
    }

    public static boolean isDCZQ(String gameCode) {
        if (gameCode.startsWith("football_dc") && !gameCode.equals("football_dcsfgg"))
            return true;
        return false;
    }

    public static int parseRealRuleCode(int selectIndex) {
        // Indices 1–4 map to codes. Index 0 and the codes themselves fall through to the loop. For
        // example, 28 returns 28, while 0 or 7 returns 24.
        if (selectIndex > 0 && selectIndex < RULE_CODES_IN_BET.length)
            return RULE_CODES_IN_BET[selectIndex];
        for (int in : RULE_CODES_IN_BET) {
            if (in == selectIndex)
                return selectIndex;
        }
        return RULE_CODES_IN_BET[0];
    }

}
