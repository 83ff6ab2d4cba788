package com.netease.caipiao.common.util;

import android.text.Html.ImageGetter;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.types.bet.BetItem;
import com.netease.caipiao.common.types.bet.DynamicBonus;
import java.util.ArrayList;

public final class BetTextFormatter {
    protected static final ImageGetter imageGetter;


    /**
     * Returns {low, high} bonus for one bet, chosen by game (getGameEn) and then by rule code;
     * per-game amounts come from the DynamicBonus singleton, and item must be non-null since its
     * methods are called unguarded.
     */
    public static float[] getBonusRange(final BetItem item) {
        // Index 0 is the low bound and index 1 the high bound; both stay 0 for any game or rule
        // code no branch below matches.
        final float[] bonus = new float[2];
        // bonusList is read by ruleCode for rules 0 to 11 and by ruleCode - 12 for rules 12 to 18,
        // so those later rules reuse the amounts of the earlier ones; rules 19 and 20 read fixed
        // slots 9 and 11.
        if (LotteryType.isY11(item.getGameEn())) {
            float[] bonusList = DynamicBonus.getInstance().getDirectBonus(item.getGameEn());
            if (item.getRuleCode() <= 3) {
                int allBallCount = item.getRuleCode() + 0 + 2;// 总球数
                int selecteBallCount = item.getChosenBallCount(0);//已经选择的球数
                bonus[0] = bonusList[item.getRuleCode()];//最低
                // The low bound only grows once few numbers are left unchosen: with rule 1
                // (allBallCount 3) and 10 chosen, 5 - (11 - 10) = 4 > 3, so low becomes
                // combination(3, 4) * bonusList[1]; with 7 chosen the threshold is 1 and low stays
                // bonusList[1].
                if (5 - (11 - selecteBallCount) > allBallCount)
                    bonus[0] = StringUtils.combination(allBallCount, 5 - (11 - selecteBallCount)) * bonusList[item.getRuleCode()];
                // The chosen count is capped at 5 before the combination, so choosing more than 5
                // no longer raises the high bound.
                bonus[1] = StringUtils.combination(item.getRuleCode() + 2, selecteBallCount <= 5 ? selecteBallCount : 5) * bonusList[item.getRuleCode()];//最高
            } else if (item.getRuleCode() <= 6) {
                int selecteBallCount = item.getChosenBallCount(0);
                // Rules 4 to 6 give one amount for both bounds; rule 4 with 7 chosen uses
                // combination(1, 2).
                bonus[1] = bonus[0] = StringUtils.combination(item.getRuleCode() + 2 - 5, selecteBallCount - 5) * bonusList[item.getRuleCode()];
            } else if (item.getRuleCode() >= 7 && item.getRuleCode() <= 11) {
                bonus[1] = bonus[0] = bonusList[item.getRuleCode()];
            } else if (item.getRuleCode() >= 12 && item.getRuleCode() <= 15) {
                int allBallCount = item.getRuleCode();
                int selecteBallCount = item.getChosenBallCount(0);
                // aa is the second group's count capped at 5 minus the first group's count; with 2
                // and 6 chosen, aa = 3.
                int aa = item.getChosenBallCount(1) > 5 - item.getChosenBallCount(0) ? 5 - item.getChosenBallCount(0)
                        : item.getChosenBallCount(1);
                bonus[0] = bonusList[item.getRuleCode() - 12];
                int aa0 = item.getRuleCode() - 12 + 2;
                // bb0 is how many numbers lie in neither group, out of the 11 in this formula.
                int bb0 = 11 - (item.getChosenBallCount(0) + item.getChosenBallCount(1));
                // Same floor rule as the single-group case, applied after removing the first
                // group: rule 13 (aa0 3) with groups of 1 and 9 gives bb0 1, 5 - 1 = 4 > 3, so low
                // = combination(2, 3) * bonusList[1].
                if (5 - bb0 > aa0)
                    bonus[0] = StringUtils.combination(aa0 - item.getChosenBallCount(0), 5 - item.getChosenBallCount(0) - bb0) * bonusList[item.getRuleCode() - 12];
                bonus[1] = StringUtils.combination(allBallCount - 12 + 2 - selecteBallCount, aa) * bonusList[item.getRuleCode()
                        - 12];
            } else if (item.getRuleCode() >= 16 && item.getRuleCode() <= 18) {
                // allBallCount is 6, 7 and 8 for rules 16, 17 and 18.
                int allBallCount = item.getRuleCode() - 16 + 6;
                int selecteBallCount = item.getChosenBallCount(0);
                // When the two groups together do not exceed allBallCount, aa and bb both fall
                // back to 1, so the high bound is combination(1, 1) times the base amount.
                int aa = item.getChosenBallCount(0) + item.getChosenBallCount(1) > allBallCount ? item
                        .getChosenBallCount(0) + item.getChosenBallCount(1) - (selecteBallCount >= 5 ? selecteBallCount : 5)
                        : 1;
                int bb = item.getChosenBallCount(0) + item.getChosenBallCount(1) > allBallCount ? allBallCount
                        - (selecteBallCount >= 5 ? selecteBallCount : 5)
                        : 1;
                // Rules 16 to 18 read bonusList[4] to bonusList[6], the same slots as rules 4 to
                // 6.
                bonus[0] = bonusList[item.getRuleCode() - 12];
                // Rule 17 with one number in the first group: 7 in the second gives low = 2 *
                // bonusList[5].
                if (item.getRuleCode() == 17 && item.getChosenBallCount(0) == 1)
                    bonus[0] = bonusList[item.getRuleCode() - 12] * (item.getChosenBallCount(1) - 5);
                else if (item.getRuleCode() == 18) {
                    if (item.getChosenBallCount(0) == 1)
                        bonus[0] = bonusList[item.getRuleCode() - 12] * StringUtils.combination(2, item.getChosenBallCount(1) - 5);
                    else if (item.getChosenBallCount(0) == 2)
                        bonus[0] = bonusList[item.getRuleCode() - 12] * StringUtils.combination(1, item.getChosenBallCount(1) - 5);
                }
                bonus[1] = StringUtils.combination(bb, aa) * bonusList[item.getRuleCode() - 12];
            } else if (item.getRuleCode() == 19) {
                // Rules 19 and 20 take fixed slots instead of ruleCode - 12.
                bonus[1] = bonus[0] = bonusList[9];
            } else if (item.getRuleCode() == 20) {
                bonus[1] = bonus[0] = bonusList[11];
            }
        } else if (LotteryType.isFeiyu(item.getGameEn())) {
            if (item.getRuleCode() <= 2) {
                int allBallCount = item.getRuleCode() + 0 + 1;// 总球数
                int selecteBallCount = item.getChosenBallCount(0);//已经选择的球数
                bonus[0] = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode());//最低
                // Same shape as the first game's branch with 8 and 3 in place of 11 and 5, and
                // ruleCode + 1 in place of ruleCode + 2.
                if (3 - (8 - selecteBallCount) > allBallCount)
                    bonus[0] = StringUtils.combination(allBallCount, 3 - (8 - selecteBallCount)) * DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode());
                bonus[1] = StringUtils.combination(item.getRuleCode() + 1, selecteBallCount <= 3 ? selecteBallCount : 3) * DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode());//最高
            } else if (item.getRuleCode() <= 5 && item.getRuleCode() >= 3) {
                bonus[1] = bonus[0] = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode());
            } else if (item.getRuleCode() >= 6) {
                int allBallCount = item.getRuleCode();
                int selecteBallCount = item.getChosenBallCount(0);
                int aa = item.getChosenBallCount(1) > 3 - item.getChosenBallCount(0) ? 3 - item.getChosenBallCount(0)
                        : item.getChosenBallCount(1);
                bonus[0] = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode());
                int aa0 = item.getRuleCode() - 6 + 2;
                int bb0 = 8 - (item.getChosenBallCount(0) + item.getChosenBallCount(1));
                // Rule 6 onward subtracts 6, so aa0 is 2 for rule 6; the floor rises only when 3 -
                // bb0 exceeds it.
                if (3 - bb0 > aa0)
                    bonus[0] = StringUtils.combination(aa0 - item.getChosenBallCount(0), 3 - item.getChosenBallCount(0) - bb0) * DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode());
                bonus[1] = StringUtils.combination(allBallCount - 6 + 2 - selecteBallCount, aa) * DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode());
            }
        } else if (LotteryType.isKLSF(item.getGameEn())) {
            if (item.getRuleCode() <= 3) {
                int allBallCount = item.getRuleCode() + 0 + 2;// 总球数
                int selecteBallCount = item.getChosenBallCount(0);//已经选择的球数
                bonus[0] = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode());//最低
                // Same shape again with 20 and 8; rule 2 (allBallCount 4) with 17 chosen gives 8 -
                // 3 = 5 > 4, so low is combination(4, 5) times the base amount.
                if (8 - (20 - selecteBallCount) > allBallCount)
                    bonus[0] = StringUtils.combination(allBallCount, 8 - (20 - selecteBallCount)) * DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode());
                bonus[1] = StringUtils.combination(item.getRuleCode() + 2, selecteBallCount <= 8 ? selecteBallCount : 8) * DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode());//最高
            } else if (item.getRuleCode() >= 4) {
                int allBallCount = item.getRuleCode();
                int selecteBallCount = item.getChosenBallCount(0);
                int aa = item.getChosenBallCount(1) > 8 - item.getChosenBallCount(0) ? 8 - item.getChosenBallCount(0)
                        : item.getChosenBallCount(1);
                bonus[0] = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode());
                int aa0 = item.getRuleCode() - 4 + 2;
                int bb0 = 20 - (item.getChosenBallCount(0) + item.getChosenBallCount(1));
                if (8 - bb0 > aa0)
                    bonus[0] = StringUtils.combination(aa0 - item.getChosenBallCount(0), 8 - item.getChosenBallCount(0) - bb0) * DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode());
                bonus[1] = StringUtils.combination(allBallCount - 4 + 2 - selecteBallCount, aa) * DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode());
            }
        } else if ("jxssc".equals(item.getGameEn())) {
            // These rules pay one fixed amount for both bounds; rules 7, 9, 11 and 12 are computed
            // below.
            if (item.getRuleCode() == 0 || item.getRuleCode() == 1 || item.getRuleCode() == 2 || item.getRuleCode() == 3 || item.getRuleCode() == 4 || item.getRuleCode() == 5 || item.getRuleCode() == 6 || item.getRuleCode() == 8 || item.getRuleCode() == 10) {
                bonus[1] = bonus[0] = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0);
            } else if (item.getRuleCode() == 7) {
                float bonush = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0);
                float a = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 1);
                int[] b = new int[4];
                for (int i = 0; i < 4; i++) {
                    b[i] = item.getChosenBallCount(i);
                }
                // Rule 7 reads groups 0 and 3 only: with counts 2 and 3 and per-unit amount a, low
                // is 2a and high is the top amount plus (1 + 2) * a = top + 3a.
                float bonusl1 = b[0] * a;
                float bonusl2 = b[3] * a;
                bonus[0] = bonusl1 > bonusl2 ? bonusl2 : bonusl1;
                bonus[1] = bonush + (b[0] - 1 + b[3] - 1) * a;
            } else if (item.getRuleCode() == 9) {
                float bonush = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0);
                float bb = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 1);
                float a = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 2);
                int[] b = new int[5];
                for (int i = 0; i < 5; i++) {
                    b[i] = item.getChosenBallCount(i);
                }
                // Rule 9 takes the smaller of the two three-group products for the low bound; the
                // high bound adds both products, both two-group products times bb, and the top
                // amount.
                float bonusl1 = b[0] * b[1] * b[2] * a;
                float bonusl2 = b[4] * b[3] * b[2] * a;
                bonus[0] = bonusl1 > bonusl2 ? bonusl2 : bonusl1;
                bonus[1] = (b[0] * b[1] + b[3] * b[4]) * bb + bonush + bonusl1 + bonusl2;
            } else if (item.getRuleCode() == 11) {
                float bonush = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0);
                bonus[0] = bonush;
                bonus[1] =0;
                // Rule 11 adds one top amount per group with at least one ball, so three filled
                // groups give a high of 3 * bonush.
                for (int i = 0; i < item.getGroupCount(); i++) {
                    if (item.getChosenBallCount(i) > 0)
                        bonus[1] += bonush;
                }
            } else if (item.getRuleCode() == 12) {
                float bonush = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0);
                bonus[0] = bonush;
                int a = 0;
                for (int i = 0; i < item.getGroupCount(); i++) {
                    if (item.getChosenBallCount(i) > 0)
                        a++;
                }
                // a counts non-empty groups, not balls, so group sizes do not affect this bound.
                bonus[1] = StringUtils.combination(2, a) * bonush;
            }
        } else if ("ssc".equals(item.getGameEn())) {
            if (item.getRuleCode() == 0 || item.getRuleCode() == 1 || item.getRuleCode() == 2 || item.getRuleCode() == 3 || item.getRuleCode() == 4 || item.getRuleCode() == 5 || item.getRuleCode() == 6 || item.getRuleCode() == 7 || item.getRuleCode() == 9) {
                bonus[1] = bonus[0] = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0);
            } else if (item.getRuleCode() == 8) {
                float bonush = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0);
                float bb = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 1);
                float a = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 2);
                int[] b = new int[5];
                for (int i = 0; i < 5; i++) {
                    b[i] = item.getChosenBallCount(i);
                }
                float bonusl1 = b[0] * b[1] * b[2] * a;
                float bonusl2 = b[4] * b[3] * b[2] * a;
                bonus[0] = bonusl1 > bonusl2 ? bonusl2 : bonusl1;
                // Same formula as rule 9 of the branch above.
                bonus[1] = (b[0] * b[1] + b[3] * b[4]) * bb + bonush + bonusl1 + bonusl2;
            }
        } else if (LotteryType.isKuai3(item.getGameEn())) {
            if (item.getRuleCode() == 0) {
                // bonusl starts at 1000 so the first bonus read replaces it; with no chosen balls
                // the result stays {1000, 0}.
                float bonusl = 1000, bonush = 0;
                for (Integer value : item.getChosenBalls(0)) {
                    float bonus1 = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), value);
                    if (bonus1 > bonush)
                        bonush = bonus1;
                    if (bonus1 < bonusl)
                        bonusl = bonus1;
                }
                bonus[0] = bonusl;
                bonus[1] = bonush;
            } else if (item.getRuleCode() == 1) {
                float bonush = 0;
                if (item.getChosenBallCount(0) > 0) {
                    // When both groups are filled the low bound ends up as group 1's amount, since
                    // the second block overwrites it.
                    float bonus1 = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0);
                    bonush += bonus1;
                    bonus[0] = bonus1;
                }
                if (item.getChosenBallCount(1) > 0) {
                    float bonus1 = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 1);
                    bonush += bonus1;
                    bonus[0] = bonus1;
                }
                // With all 6 chosen in group 0 the low bound becomes the sum of both amounts.
                if (item.getChosenBallCount(0) == 6)
                    bonus[0] = bonush;
                bonus[1] = bonush;
            } else if (item.getRuleCode() == 2) {
                float bonush = 0;
                if (item.getChosenBallCount(0) > 0 && item.getChosenBallCount(1) > 0) {
                    float bonus1 = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0);
                    bonush += bonus1;
                    bonus[0] = bonus1;
                    bonus[1] = bonus1;
                }
                if (item.getChosenBallCount(2) > 0) {
                    float bonus1 = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 1);
                    bonush += bonus1;
                    bonus[0] = bonus1;
                    if (bonus[1] < bonus1)
                        bonus[1] = bonus1;
                }
                ArrayList<Integer> list1 = item.getChosenBalls(0);
                ArrayList<Integer> list2 = item.getChosenBalls(2);
                // The low bound becomes the sum only if a ball appears in both group 0 and group 2
                // while group 1 holds exactly 5; contains compares Integer values with equals.
                if (item.getChosenBallCount(0) > 0 && item.getChosenBallCount(1) > 0 && item.getChosenBallCount(2) > 0) {
                    for (int i = 0; i < list1.size(); i++) {
                        if (list2.contains(list1.get(i)) && item.getChosenBallCount(1) == 5) {
                            bonus[0] = bonush;
                            break;
                        }

                    }
                }
                // Any ball shared by group 0 and group 2 makes the high bound the full sum.
                if (item.getChosenBallCount(0) > 0 && item.getChosenBallCount(1) > 0 && item.getChosenBallCount(2) > 0) {
                    for (int i = 0; i < list1.size(); i++) {
                        if (list2.contains(list1.get(i))) {
                            bonus[1] = bonush;
                            break;
                        }

                    }
                }
            } else if (item.getRuleCode() == 4) {
                bonus[0] = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0);
                if (item.getChosenBallCount(0) == 2)
                    bonus[1] = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0);
                else
                    bonus[1] = 3 * DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0);
            } else if (item.getRuleCode() == 3) {
                float bonusl = 0, bonush = 0, bonusi = 0;
                if (item.getChosenBallCount(0) >= 3) {
                    bonush += DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0);
                    ArrayList<Integer> list = item.getChosenBalls(0);
                    // Finds three values in a row that rise by one, comparing neighbours in list
                    // order, so a run is found only if the list is kept ascending; Integer is
                    // compared with an int expression, so both sides are unboxed.
                    for (int i = 1; i < list.size() - 1; i++) {
                        if (list.get(i) == list.get(i - 1) + 1 && list.get(i) == list.get(i + 1) - 1) {
                            bonusi = 1;
                            break;
                        }
                    }
                }
                if (item.getChosenBallCount(1) > 0)
                    bonusl += DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 1);
                // The product truncates to 0 when either group contributed nothing, so both bounds
                // are just the one group's amount.
                if ((int) (bonush * bonusl) == 0) {
                    bonus[1] = bonus[0] = bonush + bonusl;
                } else {
                    // With both groups filled, low is group 1's amount unless all 6 are chosen;
                    // high adds group 1's amount only when a run of three was found.
                    bonus[0] = item.getChosenBallCount(0) == 6 ? bonush : bonusl;
                    bonus[1] = bonusi == 1 ? bonush + bonusl : bonush;
                }
            } else if (item.getRuleCode() == 6) {
                bonus[0] = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0);
                if (item.getChosenBallCount(1) == 1)
                    bonus[1] = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0);
                else
                    bonus[1] = 2 * DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0);
            } else if (item.getRuleCode() == 5) {
                bonus[1] = bonus[0] = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0);
            }
        } else if ("kl8".equals(item.getGameEn())) {
            if (item.getRuleCode() == 0) {
                float a = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0);
                int selecteBallCount = item.getChosenBallCount(0);
                // Above 60 chosen some hits are certain: 65 chosen gives low (20 - 15) * a = 5a;
                // the high bound caps the count at 20, so 25 chosen gives 20a.
                bonus[0] = selecteBallCount > 60 ? (20 - (80 - selecteBallCount)) * a : a;
                bonus[1] = (selecteBallCount > 20 ? 20 : selecteBallCount) * a;
            } else if (item.getRuleCode() == 1) {
                float a = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0);
                int bb = item.getChosenBallCount(0);
                bonus[0] = a;
                // The count is capped at 20 before the combination, as in rule 0.
                bonus[1] = StringUtils.combination(2, bb > 20 ? 20 : bb) * a;
            } else if (item.getRuleCode() == 2) {
                float bonush = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0);
                float bonusl = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 1);
                int bb = item.getChosenBallCount(0);
                bonus[1] = bonush * StringUtils.combination(3, bb);
                bonus[0] = StringUtils.combination(1, bb - 2) * bonusl;
            } else if (item.getRuleCode() == 3) {
                float bonush = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0);
                float bonusl = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 1);
                float bonushd = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 2);
                int bb = item.getChosenBallCount(0);
                // Rule 3 takes the cheaper of two partial-hit outcomes for the low bound and
                // scales the top amount by combination(4, bb) for the high bound.
                float a = StringUtils.combination(4, bb);
                float b = StringUtils.combination(1, bb - 3) * bonusl;
                float c = StringUtils.combination(2, bb - 2) * bonushd;
                bonus[0] = b > c ? c : b;
                bonus[1] = a * bonush;
            } else if (item.getRuleCode() == 4) {
                float bonush = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0);
                float bonusl = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 1);
                float bonushd = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 2);
                int bb = item.getChosenBallCount(0);
                float a = StringUtils.combination(5, bb);
                float b = bonusl * StringUtils.combination(1, bb - 4);
                float c = StringUtils.combination(2, bb - 3) * bonushd;
                bonus[0] = b > c ? c : b;
                bonus[1] = a * bonush;
            } else if (item.getRuleCode() == 5) {
                float bonush = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0);
                float bonushd = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 3);
                int bb = item.getChosenBallCount(0);
                float a = StringUtils.combination(6, bb);
                bonus[0] = StringUtils.combination(3, bb - 3) * bonushd;
                bonus[1] = a * bonush;
            } else if (item.getRuleCode() == 6) {
                float bonush = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0);
                float bonushd = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 4);
                int bb = item.getChosenBallCount(0);
                // Rules 6 to 8 use the same combination for both bounds and differ only in the
                // amount slot read, 4 or 5.
                bonus[1] = bonush * StringUtils.combination(7, bb);
                bonus[0] = StringUtils.combination(7, bb) * bonushd;
            } else if (item.getRuleCode() == 7) {
                float bonush = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0);
                float bonushd = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 5);
                int bb = item.getChosenBallCount(0);
                bonus[1] = bonush * StringUtils.combination(8, bb);
                bonus[0] = bonushd * StringUtils.combination(8, bb);
            } else if (item.getRuleCode() == 8) {
                float bonush = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0);
                float bonushd = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 5);
                int bb = item.getChosenBallCount(0);
                bonus[1] = bonush * StringUtils.combination(9, bb);
                bonus[0] = bonushd * StringUtils.combination(9, bb);
            } else if (item.getRuleCode() == 9) {
                float bonush = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0);
                float bonushd = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 1);
                int bb = item.getChosenBallCount(0);
                bonus[1] = bonush * StringUtils.combination(10, bb);
                bonus[0] = StringUtils.combination(10, bb) * bonushd;
            }
        } else if ("kuai2".equals(item.getGameEn())) {
            float[] bonusList = DynamicBonus.getInstance().getDirectBonus(item.getGameEn());
            if (item.getRuleCode() == 0) {
                // At 20 chosen both bounds take the high formula; with 5 chosen, low is 4 *
                // bonusList[0] and high is 3 * bonusList[0] * 2 + bonusList[1].
                if (item.getChosenBallCount(0) == 20) {
                    bonus[0] = bonus[1] = (item.getChosenBallCount(0) - 2) * bonusList[0] * 2 + bonusList[1];
                } else {
                    bonus[0] = (item.getChosenBallCount(0) - 1) * bonusList[0];
                    bonus[1] = (item.getChosenBallCount(0) - 2) * bonusList[0] * 2 + bonusList[1];
                }
            } else {
                bonus[0] = bonusList[0];
                // Low is one base amount; each extra ball in group 1 adds another bonusList[0] to
                // the high bound.
                bonus[1] = bonusList[1] + bonusList[0] * (item.getChosenBallCount(1) - 1);
            }
        } else if ("x3d".equals(item.getGameEn()) || "pl3".equals(item.getGameEn()) || "pl5".equals(item.getGameEn())) {
            bonus[1] = bonus[0] = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0);
        } else if (LotteryType.isKLPK(item.getGameEn())) {
            switch (item.getRuleCode()) {
                case 0:
                    ArrayList<Integer> value = item.getChosenBalls(0);
                    float bonush = 0, bonush2 = 0, bonush3 = 0;
                    // bonus[0] starts at 1000000 so the first amount read replaces it.
                    bonus[0] = 1000000;
                    bonus[1] = 0;
                    for (Integer integer : value) {
                        float bonus1 = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), integer);
                        if (bonus[0] > bonus1)
                            bonus[0] = bonus1;
                        if (integer.intValue() == 0)
                            bonush = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), integer);
                        if (integer.intValue() == 1)
                            bonush2 = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), integer);
                        // Values above 1 add up, while values 0 and 1 each stand alone; the high
                        // bound is the largest of these three.
                        if (integer.intValue() > 1)
                            bonush3 += DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), integer);
                    }
                    bonus[1] = bonush;
                    if (bonush2 > bonus[1])
                        bonus[1] = bonush2;
                    if (bonush3 > bonus[1])
                        bonus[1] = bonush3;
                    // With nothing chosen the high stays 0 below the 1000000 start, and both
                    // bounds are reset to 0.
                    if (bonus[1] < bonus[0]) {
                        bonus[1] = 0;
                        bonus[0] = 0;
                    }
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    // bonusl and bonush1 first hold 1 or 0 for whether each group is non-empty,
                    // then bonush1 becomes the sum of the amounts of the filled groups.
                    float bonusl = item.getChosenBalls(0).size() > 0 ? 1 : 0;
                    float bonush1 = item.getChosenBalls(1).size() > 0 ? 1 : 0;
                    bonush1 = bonusl * DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0) + bonush1 * DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 1);
                    // Low differs from high only when both groups are filled and group 0 is below
                    // its maximum count; then low is group 1's amount alone.
                    bonusl = (item.getChosenBalls(1).size() > 0 && item.getChosenBalls(0).size() > 0 && item.getMaximumCount(0) > item.getChosenBalls(0).size()) ? DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 1) : bonush1;
                    bonus[0] = bonusl;
                    bonus[1] = bonush1;
                    break;
                case 6:
                case 7:
                    bonus[0] = DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0);
                    // bonus[1] briefly holds a combination count, and the high bound is the
                    // smaller of that and getBetCount(), times the amount.
                    bonus[1] = StringUtils.combination(item.getRuleCode() + 1 - 6, 3);
                    bonus[1] = (item.getBetCount() > bonus[1] ? bonus[1] : item.getBetCount()) * DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0);
                    break;
                case 8:
                case 9:
                case 10:
                case 11:
                    // ruleCode + 1 - 6 - 3 is ruleCode - 8, so rules 8 to 11 use 0 to 3 here; rule
                    // 10 with 5 chosen gives combination(2, 2) for low and combination(4, 4) for
                    // high.
                    bonus[0] = StringUtils.combination(item.getRuleCode() + 1 - 6 - 3, item.getChosenBallCount(0) - 3) * DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0);
                    bonus[1] = StringUtils.combination(item.getRuleCode() - 6, item.getChosenBallCount(0) - 1) * DynamicBonus.getInstance().getBonus(item.getGameEn(), item.getRuleCode(), 0);
                    break;
            }
        } else if (LotteryType.isKLC(item.getGameEn())) {
            // Same rules and slot layout as the first game's branch, with 12 in place of 11 as the
            // count the floor is measured against.
            float[] bonusList = DynamicBonus.getInstance().getDirectBonus(item.getGameEn());
            if (item.getRuleCode() <= 3) {
                int allBallCount = item.getRuleCode() + 0 + 2;// 总球数
                int selecteBallCount = item.getChosenBallCount(0);//已经选择的球数
                bonus[0] = bonusList[item.getRuleCode()];//最低
                // Rule 1 (allBallCount 3) with 11 chosen gives 5 - (12 - 11) = 4 > 3, so the low
                // bound rises.
                if (5 - (12 - selecteBallCount) > allBallCount)
                    bonus[0] = StringUtils.combination(allBallCount, 5 - (12 - selecteBallCount)) * bonusList[item.getRuleCode()];
                bonus[1] = StringUtils.combination(item.getRuleCode() + 2, selecteBallCount <= 5 ? selecteBallCount : 5) * bonusList[item.getRuleCode()];//最高
            } else if (item.getRuleCode() <= 6) {
                int selecteBallCount = item.getChosenBallCount(0);
                bonus[1] = bonus[0] = StringUtils.combination(item.getRuleCode() + 2 - 5, selecteBallCount - 5) * bonusList[item.getRuleCode()];
            } else if (item.getRuleCode() >= 7 && item.getRuleCode() <= 11) {
                bonus[1] = bonus[0] = bonusList[item.getRuleCode()];
            } else if (item.getRuleCode() >= 12 && item.getRuleCode() <= 15) {
                int allBallCount = item.getRuleCode();
                int selecteBallCount = item.getChosenBallCount(0);
                int aa = item.getChosenBallCount(1) > 5 - item.getChosenBallCount(0) ? 5 - item.getChosenBallCount(0)
                        : item.getChosenBallCount(1);
                bonus[0] = bonusList[item.getRuleCode() - 12];
                int aa0 = item.getRuleCode() - 12 + 2;
                // bb0 counts numbers in neither group out of 12.
                int bb0 = 12 - (item.getChosenBallCount(0) + item.getChosenBallCount(1));
                if (5 - bb0 > aa0)
                    bonus[0] = StringUtils.combination(aa0 - item.getChosenBallCount(0), 5 - item.getChosenBallCount(0) - bb0) * bonusList[item.getRuleCode() - 12];
                bonus[1] = StringUtils.combination(allBallCount - 12 + 2 - selecteBallCount, aa) * bonusList[item.getRuleCode()
                        - 12];
            } else if (item.getRuleCode() >= 16 && item.getRuleCode() <= 18) {
                int allBallCount = item.getRuleCode() - 16 + 6;
                int selecteBallCount = item.getChosenBallCount(0);
                int aa = item.getChosenBallCount(0) + item.getChosenBallCount(1) > allBallCount ? item
                        .getChosenBallCount(0) + item.getChosenBallCount(1) - (selecteBallCount >= 5 ? selecteBallCount : 5)
                        : 1;
                int bb = item.getChosenBallCount(0) + item.getChosenBallCount(1) > allBallCount ? allBallCount
                        - (selecteBallCount >= 5 ? selecteBallCount : 5)
                        : 1;
                bonus[0] = bonusList[item.getRuleCode() - 12];
                if (item.getRuleCode() == 17 && item.getChosenBallCount(0) == 1)
                    bonus[0] = bonusList[item.getRuleCode() - 12] * (item.getChosenBallCount(1) - 5);
                else if (item.getRuleCode() == 18) {
                    if (item.getChosenBallCount(0) == 1)
                        bonus[0] = bonusList[item.getRuleCode() - 12] * StringUtils.combination(2, item.getChosenBallCount(1) - 5);
                    else if (item.getChosenBallCount(0) == 2)
                        bonus[0] = bonusList[item.getRuleCode() - 12] * StringUtils.combination(1, item.getChosenBallCount(1) - 5);
                }
                bonus[1] = StringUtils.combination(bb, aa) * bonusList[item.getRuleCode() - 12];
            } else if (item.getRuleCode() == 19) {
                bonus[1] = bonus[0] = bonusList[9];
            } else if (item.getRuleCode() == 20) {
                bonus[1] = bonus[0] = bonusList[11];
            }
        }
        // Callers receive a new array on each call; low is not forced to stay at or below high.
        return bonus;
    }
}
