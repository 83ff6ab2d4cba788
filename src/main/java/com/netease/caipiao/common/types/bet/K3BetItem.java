/*
 * Models one K3 dice-lottery selection: which play rule is active, the chosen ball indexes per
 * group, and how to count, describe and serialize them. The active rule code picks everything
 * else. init sizes the ball groups, getBetCount and betHint read the groups, and
 * getStakeNumber/getStakeNumberToServer turn the indexes into display or server text using
 * getTextOnBall labels. Bonus text comes from DynamicBonus online and local tables, either per
 * call (formatK3Bonus) or cached into normalRule by resetBonusInfo. fromStakeNumber rebuilds a
 * selection from server data, and split breaks a mixed selection into single-kind items.
 */
package com.netease.caipiao.common.types.bet;

import android.content.Context;

import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.types.StakeNumber;
import com.netease.caipiao.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * 快3选号类
 */
public class K3BetItem extends BetItem {

    /**
     * Display labels for the five normal plays, indexed by rule codes 0–4 and returned as the
     * first list by generateK3RuleChoices. Each instance has its own copy, and resetBonusInfo
     * overwrites the entries with online bonus ranges when a GameBonus exists.
     */
    public String[] normalRule = {
            "和值<br/><font color='#a4d5b8'><small>奖金9-240元<small/></font><br/><img src='2130838144'/>",
            "三同号<br/><font color='#a4d5b8'><small>奖金40-240元<small/></font><br/><img src='2130838142'/>",
            "二同号<br/><font color='#a4d5b8'><small>奖金15-80元<small/></font><br/><img src='2130838140'/>",
            "三不同号<br/><font color='#a4d5b8'><small>奖金10-40元<small/></font><br/><img src='2130838149'/>",
            "二不同号<br/><font color='#a4d5b8'><small>奖金8元<small/></font><br/><img src='2130838148'/>"};

    /**
     * Rule codes 0–4 are the normal plays, in the same order as normalRule. Codes 5 and 6 are the
     * dan-tuo variants. Several methods detect dan-tuo with ruleCode >= K3_RULE_DAN_UNSAME3, so
     * the two dan-tuo codes must stay the highest.
     */
    public static final int K3_RULE_SUM = 0;

    public static final int K3_RULE_SAME3 = 1;

    public static final int K3_RULE_SAME2 = 2;

    public static final int K3_RULE_UNSAME3 = 3;

    public static final int K3_RULE_UNSAME2 = 4;

    public static final int K3_RULE_DAN_UNSAME3 = 5;

    public static final int K3_RULE_DAN_UNSAME2 = 6;

    /**
     * Casts the entry stored under "kuai3" in the local bonus map. A missing entry yields null,
     * which makes the caller's lookups throw.
     */
    private static GameBonus getLocalKuai3Bonus() {
        return (GameBonus) DynamicBonus.getInstance().getLocalBonus().get("kuai3");
    }

    /**
     * Builds bonus text for one rule and bet slot. The online value comes from DynamicBonus, and
     * the local value from the local table chosen by rule. Dan-tuo rules share the "diff3"/"diff2"
     * tables with their normal counterparts. The bet argument indexes the local array directly, so
     * it must be within that array's bounds.
     */
    public static String formatK3Bonus(String gameEn, int rule, int bet) {
        float onlineBonus = DynamicBonus.getInstance().getBonus(gameEn, rule, bet);
        float localBonus = 0;
        if (rule == K3_RULE_SUM) {
            localBonus = getLocalKuai3Bonus().bonusesByName.get("sum")[bet];
        } else if (rule == K3_RULE_SAME2) {
            localBonus = getLocalKuai3Bonus().bonusesByName.get("same2")[bet];
        } else if (rule == K3_RULE_SAME3) {
            localBonus = getLocalKuai3Bonus().bonusesByName.get("same3")[bet];
        } else if (rule == K3_RULE_UNSAME3 || rule == K3_RULE_DAN_UNSAME3) {
            localBonus = getLocalKuai3Bonus().bonusesByName.get("diff3")[bet];
        } else if (rule == K3_RULE_UNSAME2 || rule == K3_RULE_DAN_UNSAME2) {
            localBonus = getLocalKuai3Bonus().bonusesByName.get("diff2")[bet];
        }
        // When the online bonus exceeds the local one, the text shows the local value plus the
        // surplus, for example local 80 and online 90 give the formatted 80, "+", then the
        // formatted 10. The sum rule leaves off the currency suffix. Otherwise only the online
        // value is shown.
        if (localBonus < onlineBonus) {
            if (rule == K3_RULE_SUM) {
                return StringUtils.formatFloat(localBonus) + "+" + StringUtils.formatFloat(onlineBonus - localBonus);
            } else {
                return StringUtils.formatFloat(localBonus) + "+" + StringUtils.formatFloat(onlineBonus - localBonus) + "元";
            }
        }
        return StringUtils.formatFloat(onlineBonus) + "元";
    }

    /**
     * Used only for the coin flips in randomBet.
     */
    Random random = new Random();

    /**
     * Application context, used by the constructors to load the rule-name text arrays from
     * resources.
     */
    Context context;

    /**
     * Default-game constructor: loads the rule name arrays but, unlike the gameEn constructor,
     * does not restore a stored rule or call switchRule.
     */
    public K3BetItem() {
        super("kuai3");
        context = AppContext2.getInstance().getContext();
        ruleChoices = context.getResources().getTextArray(2131296328);
        ruleChoicesEn = context.getResources().getTextArray(2131296329);
        resetBonusInfo();
    }

    /**
     * Restores the rule code saved in BetSetting for this game and applies it through switchRule,
     * so ball groups match that rule before resetBonusInfo runs.
     */
    public K3BetItem(String gameEn) {
        super(gameEn);
        context = AppContext2.getInstance().getContext();
        ruleChoices = context.getResources().getTextArray(2131296328);
        ruleChoicesEn = context.getResources().getTextArray(2131296329);
        this.ruleCode = BetSetting.getInstance().getRuleCode(gameEn);
        switchRule(ruleCode);
        resetBonusInfo();
    }

    @Override
    protected int getDefaultInterval() {
        // Returns 600. The unit is whatever the base class expects from getDefaultInterval.
        return 10 * 60;
    }

    /**
     * Returns the first hint that applies, else defers to the base class. For the pair play, a
     * hint appears only when exactly one of the two single-pick groups is filled. The two-distinct
     * and three-distinct rules always return their fixed hint, whatever has been picked.
     */
    @Override
    public String betHint() {
        if (this.ruleCode == K3_RULE_SAME2) {
            if (balls.size() >= 2) {
                int size1 = balls.get(0).size();
                int size2 = balls.get(1).size();
                if (size1 == 0 && size2 > 0) {
                    return "二同号单选请至少选1个相同号码";
                } else if (size1 > 0 && size2 == 0) {
                    return "二同号单选请至少选1个不同号码";
                }
            }
        } else if (this.ruleCode == K3_RULE_UNSAME3) {
            return "三不同号请至少选3个号码";
        } else if (this.ruleCode == K3_RULE_UNSAME2) {
            return "请至少选2个号码";
        }
        // Dan-tuo checks run only when exactly two groups exist. For three-number dan-tuo with
        // both groups filled, a combined-count hint is still returned. Two-number dan-tuo with
        // both groups filled falls through to the base hint.
        if (balls.size() == 2 && this.ruleCode >= K3_RULE_DAN_UNSAME3) {
            int danSize = balls.get(0).size();
            int tuoSize = balls.get(1).size();
            if (danSize == 0 && tuoSize == 0) {
                return "请至少选1个胆码";
            } else if (danSize == 0 && tuoSize > 0) {
                return "请至少选1个胆码";
            } else if (danSize > 0 && tuoSize == 0) {
                return "请至少选1个拖码";
            }
            if (this.ruleCode == K3_RULE_DAN_UNSAME3) {
                return "三不同号胆码加拖码至少要选3个";
            }
        }
        return super.betHint();
    }

    @Override
    public boolean fromStakeNumber(StakeNumber sn) {
        try {
            if ("HEZHI".equals(sn.getExtra())) {
                this.ruleCode = K3_RULE_SUM;
                switchRule(ruleCode);
                // Sum indexes start at sum 3, so "10" becomes index 7.
                getChosenBalls(0).add(Integer.parseInt(sn.getNumber()) - 3);
                return true;
            } else if ("SAME_2_ALL".equals(sn.getExtra())) {
                this.ruleCode = K3_RULE_SAME2;
                switchRule(ruleCode);
                // The complex pair play lives in group 2 (the value of K3_RULE_SAME2). Only the
                // first digit is read, so "22*" gives index 1.
                getChosenBalls(K3_RULE_SAME2).add(Integer.parseInt(sn.getNumber().substring(0, 1)) - 1);
                return true;
            } else if ("SAME_2_SINGLE".equals(sn.getExtra())) {
                this.ruleCode = K3_RULE_SAME2;
                switchRule(ruleCode);
                // The pair can come first or last. "2 2 5" puts index 1 in the pair group and
                // index 4 in the single group. "5 2 2" has unequal first two numbers, so
                // numbers[1] (2) is taken as the pair and numbers[0] (5) as the single.
                String[] numbers = sn.getNumber().split(" ");
                if (numbers[0].equals(numbers[1])) {
                    getChosenBalls(0).add(Integer.parseInt(numbers[0]) - 1);
                    getChosenBalls(1).add(Integer.parseInt(numbers[2]) - 1);
                } else {
                    getChosenBalls(0).add(Integer.parseInt(numbers[1]) - 1);
                    getChosenBalls(1).add(Integer.parseInt(numbers[0]) - 1);
                }
                return true;
            }

            else if ("DIFF_2".equals(sn.getExtra())) {
                this.ruleCode = K3_RULE_UNSAME2;
                switchRule(ruleCode);
                for (String number : sn.getNumber().split(" ")) {
                    getChosenBalls(0).add(Integer.parseInt(number) - 1);
                }
                return true;
            }

            else if ("SAME_3_ALL".equals(sn.getExtra())) {
                this.ruleCode = K3_RULE_SAME3;
                switchRule(ruleCode);
                // The all-triples option is the sole ball (index 0) of group 1.
                getChosenBalls(1).add(0);
                return true;
            } else if ("SAME_3_SINGLE".equals(sn.getExtra())) {
                this.ruleCode = K3_RULE_SAME3;
                switchRule(ruleCode);
                String[] numbers = sn.getNumber().split(" ");
                getChosenBalls(0).add(Integer.parseInt(numbers[0]) - 1);
                return true;
            }

            else if ("DIFF_3".equals(sn.getExtra())) {
                this.ruleCode = K3_RULE_UNSAME3;
                switchRule(ruleCode);
                for (String number : sn.getNumber().split(" ")) {
                    getChosenBalls(0).add(Integer.parseInt(number) - 1);
                }
                return true;
            } else if ("ABCD_3_ALL".equals(sn.getExtra())) {
                this.ruleCode = K3_RULE_UNSAME3;
                switchRule(ruleCode);
                // The three-consecutive all-pick is the sole ball of group 1 in the three-distinct
                // rule.
                getChosenBalls(1).add(0);
                return true;
            }

            return false;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Returns two lists for a rule picker. The first holds the five normal-play labels; the second
     * holds the rule names at indexes 5 and 6 of ruleChoices, so that array needs at least seven
     * entries.
     */
    public List<CharSequence[]> generateK3RuleChoices() {

        List<CharSequence[]> result = new ArrayList<CharSequence[]>();

        result.add(normalRule);

        CharSequence[] k3Array = new CharSequence[2];
        for (int i = 0; i < k3Array.length; i++) {
            k3Array[i] = ruleChoices[i + K3_RULE_DAN_UNSAME3];
        }
        result.add(k3Array);
        return result;
    }

    /**
     * The two category titles, in the same order as the lists from generateK3RuleChoices.
     */
    public String[] generateK3RuleChoicesCategory() {
        return new String[] {
                "普通投注", "胆拖投注"
        };
    }

    /**
     * Counts bets from group sizes per rule. The triple play counts one per chosen triple plus one
     * for the all-pick, so three triples and the all-pick give 4. The pair play multiplies pair
     * picks by single picks and adds complex picks, so 2 pairs, 3 singles and 1 complex give 2×3+1
     * = 7.
     */
    @Override
    public long getBetCount() {
        long count = 0;
        if (this.ruleCode == K3_RULE_SUM) {
            count = balls.get(0).size();
        } else if (this.ruleCode == K3_RULE_SAME3) {
            int size1 = balls.get(0).size();
            if (balls.get(1).size() > 0) {
                size1 += 1;
            }
            return size1;
        } else if (this.ruleCode == K3_RULE_SAME2) {
            int size1 = balls.get(0).size();
            int size2 = balls.get(1).size();
            int size3 = balls.get(2).size();
            return size1 * size2 + size3;
        } else if (this.ruleCode == K3_RULE_UNSAME3) {
            // Combinations need at least three picks. A chosen consecutive all-pick adds one bet,
            // even when fewer than three numbers are picked.
            if (balls.get(0).size() >= 3) {
                count = StringUtils.combination(3, balls.get(0).size());
            }
            if (balls.get(1).size() > 0) {
                return count + 1;
            }
        } else if (this.ruleCode == K3_RULE_UNSAME2) {
            if (balls.get(0).size() >= 2) {
                return StringUtils.combination(2, balls.get(0).size());
            }
        } else if (this.ruleCode == K3_RULE_DAN_UNSAME3) {
            // Both dan-tuo rules need at least one dan and one tuo. The number of tuo picks still
            // needed (the size minus the dan count) and the tuo count are passed to
            // StringUtils.combination.
            if (balls.get(0).size() > 0 && balls.get(1).size() > 0) {
                int danSize = balls.get(0).size();
                int danTuoSize = danSize + balls.get(1).size();
                if (danTuoSize >= 3) {
                    return StringUtils.combination(3 - balls.get(0).size(), balls.get(1).size());
                }
            }
        } else if (this.ruleCode == K3_RULE_DAN_UNSAME2) {
            if (balls.get(0).size() > 0 && balls.get(1).size() > 0) {
                int danSize = balls.get(0).size();
                int danTuoSize = danSize + balls.get(1).size();
                if (danTuoSize >= 2) {
                    return StringUtils.combination(2 - balls.get(0).size(), balls.get(1).size());
                }
            }
        }
        return count;
    }

    /**
     * Uses the ruleChoices entry at the rule code, with a suffix for dan-tuo rules.
     */
    @Override
    public CharSequence getRuleDesc() {
        StringBuilder ret = new StringBuilder(ruleChoices[ruleCode]);
        if (this.ruleCode >= K3_RULE_DAN_UNSAME3) {
            ret.append("胆拖");
        }
        return ret.toString();
    }

    /**
     * For rules whose sub-play depends on which group is filled, an empty group 0 means only the
     * all-pick or complex group was used, so that sub-play's label is returned.
     */
    @Override
    public CharSequence getRuleDescInOrder() {
        StringBuilder ret = new StringBuilder(ruleChoices[ruleCode]);
        if (this.ruleCode == K3_RULE_SAME3) {
            if (balls.get(0).size() == 0) {
                return "三同号通选";
            } else {
                return "三同号单选";
            }
        } else if (this.ruleCode == K3_RULE_SAME2) {
            if (balls.get(0).size() == 0) {
                return "二同号复选";
            } else {
                return "二同号单选";
            }
        } else if (this.ruleCode == K3_RULE_UNSAME3) {
            if (balls.get(0).size() == 0) {
                return "三连号通选";
            } else {
                return "三不同号";
            }
        } else if (this.ruleCode >= K3_RULE_DAN_UNSAME3) {
            ret.append("胆拖");
            return ret.toString();
        } else {
            return ret.toString();
        }
    }

    public int getSplitType() {
        return this.splitType;
    }

    /**
     * Display form, unless formatToServer is set. The splitter argument is always replaced: a
     * comma for the pair play when pairs are chosen, otherwise a space. Tracing the pair play with
     * pairs {1} and singles {3,4}: "22", then "#" because group 1 is non-empty, then "4,5", then
     * the bracketed label from getRuleDescInOrder.
     */
    @Override
    public String getStakeNumber(boolean formatToServer, String splitter) {
        if (formatToServer) {
            return getStakeNumberToServer();
        } else {
            boolean danTuo = (this.ruleCode == K3_RULE_DAN_UNSAME3 || this.ruleCode == K3_RULE_DAN_UNSAME2);
            StringBuffer buffer = new StringBuffer();
            if (!formatToServer && this.ruleCode == K3_RULE_SAME2 && balls.get(0).size() > 0) {
                splitter = ",";
            } else {
                splitter = " ";
            }
            // Empty groups are skipped. Dan-tuo wraps group 0 in parentheses and gets no rule
            // label. Other rules put "#" before the next group only when that group has picks.
            for (int i = 0; i < groupCount; i++) {
                ArrayList<Integer> selected = balls.get(i);
                if (selected.size() == 0)
                    continue;
                String[] textOnBall = getTextOnBall(this.ruleCode, i);
                if (danTuo && i == 0) {
                    buffer.append("(");
                }
                for (int j = 0; j < selected.size(); j++) {
                    Integer k = selected.get(j);
                    buffer.append(textOnBall[selected.get(j)]);
                    if (j != selected.size() - 1) {
                        buffer.append(splitter);
                    }
                }
                if (danTuo) {
                    if (i == 0) {
                        buffer.append(")");
                    }
                } else {
                    if (i != groupCount - 1 && balls.get(i + 1).size() > 0) {
                        buffer.append("#");
                    }
                }
            }
            if (!danTuo) {
                buffer.append("[" + getRuleDescInOrder() + "]");
            }
            return buffer.toString();
        }
    }

    @JsonIgnore
    public String getStakeNumberToServer() {

        StringBuffer ret = new StringBuffer();

        // Sums 3 and 18 (indexes 0 and 15) are sent as the triples "1 1 1" and "6 6 6". Other sums
        // are joined with "_". Indexes {0,7,8} give "1 1 1[三同号单选],10_11[和值]" once the trailing "_"
        // and comma are removed.
        if (this.ruleCode == K3_RULE_SUM) {
            ArrayList<Integer> sums = balls.get(0);
            for (int i = 0; i < sums.size(); i++) {
                if (sums.get(i) == 0) {
                    ret.append("1 1 1[三同号单选],");
                } else if (sums.get(i) == 15) {
                    ret.append("6 6 6[三同号单选],");
                }
            }
            boolean hasSum = false;
            for (int i = 0; i < sums.size(); i++) {
                if (sums.get(i) != 0 && sums.get(i) != 15) {
                    ret.append((sums.get(i) + 3) + "_");
                    hasSum = true;
                }
            }
            if (hasSum) {
                ret.deleteCharAt(ret.length() - 1);
                ret.append("[和值],");
            }
            if (ret.length() > 0) {
                ret.deleteCharAt(ret.length() - 1);
            }
        } else if (this.ruleCode == K3_RULE_SAME3) {
            if (balls.get(0).size() == 0) {
                ret.append("三同号通选[三同号通选]");
            } else {
                ArrayList<Integer> same3s = balls.get(0);
                // Incrementing the boxed Integer only rebinds the loop variable; the stored index
                // is unchanged. Indexes {0,2} give "1 1 1[三同号单选],3 3 3[三同号单选]".
                for (Integer i : same3s) {
                    i++;
                    ret.append(i + " " + i + " " + i + "[三同号单选],");
                }
                if (same3s.size() > 0) {
                    ret.deleteCharAt(ret.length() - 1);
                }
            }
        } else if (this.ruleCode == K3_RULE_SAME2) {
            // With no pairs chosen, the complex picks are sent, so {1,3} gives "22*_44*[二同号复选]".
            // Otherwise pairs and singles are sent as "11 22#3 4" followed by the label. The
            // single-pick part expects a non-empty group 1.
            if (balls.get(0).size() == 0) {
                ArrayList<Integer> same2s = balls.get(2);
                for (Integer i : same2s) {
                    i++;
                    ret.append(i + "" + i + "*_");
                }
                if (ret.length() > 0) {
                    ret.deleteCharAt(ret.length() - 1);
                }
                if (same2s.size() > 0) {
                    ret.append("[二同号复选]");
                }
            } else {
                for (Integer i : balls.get(0)) {
                    i++;
                    ret.append(i + "" + i + " ");
                }
                ret.deleteCharAt(ret.length() - 1);
                ret.append("#");
                for (Integer i : balls.get(1)) {
                    ret.append((i + 1) + " ");
                }
                ret.deleteCharAt(ret.length() - 1);
                ret.append("[二同号单选]");
            }
        } else if (this.ruleCode == K3_RULE_UNSAME3) {
            // An empty number group means only the consecutive all-pick was chosen.
            if (balls.get(0).size() == 0) {
                ret.append("三连号通选[三连号通选]");
            } else {
                for (Integer i : balls.get(0)) {
                    ret.append((i + 1) + " ");
                }
                ret.deleteCharAt(ret.length() - 1);
                ret.append("[三不同号]");
            }
        } else if (this.ruleCode == K3_RULE_UNSAME2) {
            for (Integer i : balls.get(0)) {
                ret.append((i + 1) + " ");
            }
            if (ret.length() > 0) {
                ret.deleteCharAt(ret.length() - 1);
            }
            ret.append("[二不同号]");
        } else if (this.ruleCode == K3_RULE_DAN_UNSAME3 || this.ruleCode == K3_RULE_DAN_UNSAME2) {
            for (int i = 0; i < balls.size(); i++) {
                ArrayList<Integer> box = balls.get(i);
                if (i == 0) {
                    ret.append("(");
                }
                for (Integer k : box) {
                    ret.append((k + 1) + " ");
                }
                ret.setLength(ret.length() - 1);
                if (i == 0) {
                    ret.append(")");
                }
            }
            if (this.ruleCode == K3_RULE_DAN_UNSAME3) {
                ret.append("[三不同号]");
            } else {
                ret.append("[二不同号]");
            }
        }
        return ret.toString();
    }

    @Override
    public void init(int style) {
        ballCounts.clear();
        minimumCounts.clear();
        maximumCounts.clear();
        if (style == K3_RULE_SUM) {
            groupCount = 1;
            ballCounts.add(16);
            minimumCounts.add(1);
            maximumCounts.add(16);
        } else if (style == K3_RULE_SAME3) {
            groupCount = 2;
            ballCounts.add(6);
            minimumCounts.add(1);
            maximumCounts.add(6);
            ballCounts.add(1);
            minimumCounts.add(1);
            maximumCounts.add(1);
        } else if (style == K3_RULE_UNSAME3) {
            groupCount = 2;
            ballCounts.add(6);
            minimumCounts.add(3);
            maximumCounts.add(6);
            ballCounts.add(1);
            minimumCounts.add(1);
            maximumCounts.add(1);
        } else if (style == K3_RULE_UNSAME2) {
            groupCount = 1;
            ballCounts.add(6);
            minimumCounts.add(2);
            maximumCounts.add(6);
        } else if (style == K3_RULE_SAME2) {
            groupCount = 3;
            ballCounts.add(6);
            minimumCounts.add(1);
            maximumCounts.add(6);
            ballCounts.add(6);
            minimumCounts.add(1);
            maximumCounts.add(6);
            ballCounts.add(6);
            minimumCounts.add(1);
            maximumCounts.add(6);
        } else if (style == K3_RULE_DAN_UNSAME3 || style == K3_RULE_DAN_UNSAME2) {
            groupCount = 2;
            ballCounts.add(6);
            minimumCounts.add(1);
            if (style == K3_RULE_DAN_UNSAME3) {
                maximumCounts.add(2);
            } else {
                maximumCounts.add(1);
            }
            ballCounts.add(6);
            minimumCounts.add(1);
            maximumCounts.add(5);
        }
        // Groups are rebuilt only when there are too few. Existing lists, including extra groups
        // beyond groupCount, are otherwise kept with their contents.
        if (balls.size() < groupCount) {
            balls.clear();
            for (int i = 0; i < groupCount; i++) {
                balls.add(new ArrayList<Integer>());
            }
        }
    }

    @Override
    public void randomBet(Long seed, int[] minCount) {
        for (int i = 0; i < groupCount; i++) {
            balls.get(i).clear();
        }
        if (this.ruleCode == K3_RULE_SUM) {
            ArrayList<Integer> r1 = StringUtils.randomNumbers(6, 1);
            ArrayList<Integer> r2 = StringUtils.randomNumbers(6, 1);
            ArrayList<Integer> r3 = StringUtils.randomNumbers(6, 1);
            ((ArrayList<Integer>) getBalls().get(0)).add(r1.get(0) + r2.get(0) + r3.get(0));
        } else if (this.ruleCode == K3_RULE_SAME2) {
            // Takes two draws and flips a coin: either a pair with a single, or one complex pick
            // in group 2.
            ArrayList<Integer> r1 = StringUtils.randomNumbers(6, 2);
            if (Math.abs(random.nextInt()) % 2 == 0) {
                ((ArrayList<Integer>) getBalls().get(0)).add(r1.get(0));
                ((ArrayList<Integer>) getBalls().get(1)).add(r1.get(1));
            } else {
                ((ArrayList<Integer>) getBalls().get(2)).add(r1.get(0));
            }
        } else {
            // After the base fill, triple and three-distinct plays keep only one of their two
            // groups, chosen by a coin flip, so the result is a single sub-play.
            super.randomBet(seed, minCount);
            if (this.ruleCode == K3_RULE_SAME3 || this.ruleCode == K3_RULE_UNSAME3) {
                if (Math.abs(random.nextInt()) % 2 == 0) {
                    ((ArrayList<Integer>) getBalls().get(0)).clear();
                } else {
                    ((ArrayList<Integer>) getBalls().get(1)).clear();
                }
            }
        }
    }

    /**
     * Rewrites the normalRule labels from the online GameBonus, and keeps the defaults when none
     * exists. The sum range scans the "sum" array with sentinels -1 and 100000, so {9, 80, 240}
     * gives "9-240". For the other plays, bonus slot 0 is shown as the high end and slot 1 as the
     * low end.
     */
    public void resetBonusInfo() {
        GameBonus gameBonus = DynamicBonus.getInstance().getGameBonus(gameEn);
        if (gameBonus != null) {
            float[] sums = ((float[]) gameBonus.bonusesByName.get("sum"));
            float max = -1f, min = 100000f;
            for (float sum : sums) {
                if (sum > max) {
                    max = sum;
                }
                if (sum < min) {
                    min = sum;
                }
            }
            String maxStr = StringUtils.formatFloat(max);
            String minStr = StringUtils.formatFloat(min);
            normalRule[0] = "和值<br/><font color='#a4d5b8'><small>奖金" + minStr + "-" + maxStr +
                    "元<small/></font><br/><img src='" + 2130838144 + "'/>";
            float bonus3High = DynamicBonus.getInstance().getBonus(gameEn, K3_RULE_SAME3, 0);
            float bonus3Low = DynamicBonus.getInstance().getBonus(gameEn, K3_RULE_SAME3, 1);
            String bonus3LowStr = StringUtils.formatFloat(bonus3Low);
            String bonus3HighStr = StringUtils.formatFloat(bonus3High);
            normalRule[1] = "三同号<br/><font color='#a4d5b8'><small>奖金" + bonus3LowStr + "-" + bonus3HighStr +
                    "元<small/></font><br/><img src='" + 2130838142 + "'/>";
            float bonus2High = DynamicBonus.getInstance().getBonus(gameEn, K3_RULE_SAME2, 0);
            float bonus2Low = DynamicBonus.getInstance().getBonus(gameEn, K3_RULE_SAME2, 1);
            String bonus2LowStr = StringUtils.formatFloat(bonus2Low);
            String bonus2HighStr = StringUtils.formatFloat(bonus2High);
            normalRule[2] = "二同号<br/><font color='#a4d5b8'><small>奖金" + bonus2LowStr + "-" + bonus2HighStr +
                    "元<small/></font><br/><img src='" + 2130838140 + "'/>";
            float bonus3DiffHigh = DynamicBonus.getInstance().getBonus(gameEn, K3_RULE_UNSAME3, 0);
            float bonus3DiffLow = DynamicBonus.getInstance().getBonus(gameEn, K3_RULE_UNSAME3, 1);
            String bonus3DiffLowStr = StringUtils.formatFloat(bonus3DiffLow);
            String bonus3DiffHighStr = StringUtils.formatFloat(bonus3DiffHigh);
            normalRule[3] = "三不同号<br/><font color='#a4d5b8'><small>奖金" + bonus3DiffLowStr + "-" + bonus3DiffHighStr +
                    "元<small/></font><br/><img src='" + 2130838149 + "'/>";
            float bonus2DiffHigh = DynamicBonus.getInstance().getBonus(gameEn, K3_RULE_UNSAME2, 0);
            String bonus2DiffHighStr = StringUtils.formatFloat(bonus2DiffHigh);
            normalRule[4] = "二不同号<br/><font color='#a4d5b8'><small>奖金" + bonus2DiffHighStr +
                    "元<small/></font><br/><img src='" + 2130838148 + "'/>";
        }
    }

    /**
     * 0 until set. split assigns 1 to the group-0 or pair-with-single part and 2 to the all-pick
     * or complex part.
     */
    int splitType = 0;

    public void setSplitType(int splitType) {
        this.splitType = splitType;
    }

    /**
     * Separates a selection that mixes two sub-plays into items that each hold one sub-play, part
     * 1 first. Copies come from the gameEn constructor and are then switched to this item's rule.
     * If this item's splitType matches a non-empty part, this instance takes that place and its
     * other groups are cleared. So a triple selection with splitType 1 keeps its triples in this
     * item, and the all-pick moves to a new item.
     */
    public ArrayList<K3BetItem> split() {
        ArrayList<K3BetItem> result = new ArrayList<>();
        K3BetItem bet1 = null;
        K3BetItem bet2 = null;
        if (this.ruleCode == K3_RULE_SAME3 || this.ruleCode == K3_RULE_UNSAME3) {
            if (balls.get(0).size() > 0) {
                bet1 = new K3BetItem(gameEn);
                bet1.switchRule(getRuleCode());
                ((ArrayList<Integer>) bet1.getBalls().get(0)).addAll(getChosenBalls(0));
            }
            if (balls.get(1).size() > 0) {
                bet2 = new K3BetItem(gameEn);
                bet2.switchRule(getRuleCode());
                ((ArrayList<Integer>) bet2.getBalls().get(1)).addAll(getChosenBalls(1));
            }
            // this item keeps the group matching its split type
            if (splitType == 1 && bet1 != null) {
                ((ArrayList<Integer>) getBalls().get(1)).clear();
                bet1 = this;
            } else if (splitType == 2 && bet2 != null) {
                ((ArrayList<Integer>) getBalls().get(0)).clear();
                bet2 = this;
            }
            if (bet1 != null) {
                bet1.splitType = 1;
                result.add(bet1);
            }
            if (bet2 != null) {
                bet2.splitType = 2;
                result.add(bet2);
            }
        } else if (this.ruleCode == K3_RULE_SAME2) {
            // The pair-with-single part is only created when both pair and single groups have
            // picks.
            if (balls.get(0).size() > 0 && balls.get(1).size() > 0) {
                bet1 = new K3BetItem(gameEn);
                bet1.switchRule(getRuleCode());
                ((ArrayList<Integer>) bet1.getBalls().get(0)).addAll(getChosenBalls(0));
                ((ArrayList<Integer>) bet1.getBalls().get(1)).addAll(getChosenBalls(1));
            }
            if (balls.get(2).size() > 0) {
                bet2 = new K3BetItem(gameEn);
                bet2.switchRule(getRuleCode());
                ((ArrayList<Integer>) bet2.getBalls().get(2)).addAll(getChosenBalls(2));
            }
            if (splitType == 1 && bet1 != null) {
                ((ArrayList<Integer>) getBalls().get(2)).clear();
                bet1 = this;
            } else if (splitType == 2 && bet2 != null) {
                ((ArrayList<Integer>) getBalls().get(0)).clear();
                ((ArrayList<Integer>) getBalls().get(1)).clear();
                bet2 = this;
            }
            if (bet1 != null) {
                bet1.splitType = 1;
                result.add(bet1);
            }
            if (bet2 != null) {
                bet2.splitType = 2;
                result.add(bet2);
            }
        } else {
            // Rules without sub-plays return this item unchanged.
            result.add(this);
        }
        return result;
    }

    /**
     * Labels for each ball index by rule and group. Sum balls read "3" to "18". The rules not
     * listed, including three-distinct group 0, two-distinct and dan-tuo, use "1" to "6".
     */
    public static String[] getTextOnBall(int rule, int groupId) {
        if (rule == K3_RULE_SUM) {
            String[] result = new String[16];
            for (int i = 0; i < result.length; i++) {
                result[i] = (i + 3) + "";
            }
            return result;
        } else if (rule == K3_RULE_SAME3) {
            if (groupId == 0) {
                return new String[] {
                        "111", "222", "333", "444", "555", "666"
                };
            }
            return new String[] {
                "三同号通选"
            };
        } else if (rule == K3_RULE_UNSAME3 && groupId == 1) {
            return new String[] {
                "三连号通选"
            };
        } else if (rule == K3_RULE_SAME2) {
            if (groupId == 0) {
                return new String[] {
                        "11", "22", "33", "44", "55", "66"
                };
            } else if (groupId == 1) {
                return new String[] {
                        "1", "2", "3", "4", "5", "6"
                };
            } else {
                return new String[] {
                        "11*", "22*", "33*", "44*", "55*", "66*"
                };
            }
        } else {
            return new String[] {
                    "1", "2", "3", "4", "5", "6"
            };
        }
    }

    /**
     * Builds HTML describing three drawn numbers; any other length gives "". Rule 0 shows the sum,
     * "大" only above 10 (10 and below are "小", differing only in padding), then "双" for even and
     * "单" for odd. Other rules classify the triple. The consecutive check only matches ascending
     * order, so {2,3,4} is consecutive but {4,3,2} falls through to the last label.
     */
    public static String xingTai(int rule, int[] chosenBalls) {
        if (chosenBalls == null) {
            return "";
        }
        if (chosenBalls.length == 3) {
            if (rule == 0) {
                StringBuilder ret = new StringBuilder();
                ret.append("&nbsp;&nbsp;&nbsp;<font color='#ffffff'>");
                int sum = 0;
                for (int i = 0; i < chosenBalls.length; i++) {
                    sum += chosenBalls[i];
                }
                ret.append(sum + "");
                if (sum > 10) {
                    ret.append("&nbsp;&nbsp;&nbsp;大");
                } else if (sum == 10) {
                    ret.append("&nbsp;&nbsp;&nbsp;小");
                } else {
                    ret.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;小");
                }
                if (sum % 2 == 0) {
                    ret.append("&nbsp;&nbsp;&nbsp;&nbsp;双");
                } else {
                    ret.append("&nbsp;&nbsp;&nbsp;&nbsp;单");
                }
                ret.append("</font>");
                return ret.toString();
            } else {
                if (chosenBalls[0] == chosenBalls[1] && chosenBalls[1] == chosenBalls[2]) {
                    return "<font color='#ffffff'>&nbsp;三同号</font>";
                } else if (chosenBalls[0] + 1 == chosenBalls[1] && chosenBalls[1] + 1 == chosenBalls[2]) {
                    return "<font color='#ffffff'>&nbsp;三连号</font>";
                } else if (chosenBalls[0] == chosenBalls[1] || chosenBalls[0] == chosenBalls[2]
                        || chosenBalls[1] == chosenBalls[2]) {
                    return "<font color='#ffffff'>&nbsp;二同号</font>";
                } else {
                    return "<font color='#ffffff'>&nbsp;三不同号</font>";
                }
            }
        }
        return "";
    }

    /**
     * Parses three number strings with StringUtils.toInt and labels the triple with the same
     * checks as xingTai. A non-positive sum gives "". For example, ["1","2","3"] gives "(和值:6
     * 三连号)".
     */
    public static String xingTaiForOrder(String[] nums) {
        if (nums == null) {
            return "";
        }
        if (nums.length == 3) {
            int i = 0;
            int number[] = new int[3];
            int sum = 0;
            for (String num : nums) {
                number[i] = StringUtils.toInt(num);
                sum += number[i];
                i++;
            }
            String weird = "三不同";
            if (number[0] == number[1] && number[1] == number[2]) {
                weird = "三同号";
            } else if (number[0] + 1 == number[1] && number[1] + 1 == number[2]) {
                weird = "三连号";
            } else if (number[0] == number[1] || number[0] == number[2] || number[1] == number[2]) {
                weird = "二同号";
            }
            if (sum <= 0) {
                return "";
            }
            return "(和值:" + sum + " " + weird + ")";
        }
        return "";
    }
}
