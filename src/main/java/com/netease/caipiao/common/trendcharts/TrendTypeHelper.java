package com.netease.caipiao.common.trendcharts;

import com.netease.caipiao.common.types.LotteryType;

/**
 * The trend type of a rule: how many digit positions its bet covers (1 to 5 for ssc, 1 or 3 for
 * 3D), or 6 for the big/small odd/even rule, 0 for a game of another kind.
 */
public class TrendTypeHelper {

    /** ssc rules: 0 one star, 1 and 2 two stars, 3 to 6 three stars, 7 and 8 five stars, 9 big/small odd/even. */
    public static int getSscTrendType(String gameEn, int ruleCode) {
        if (!LotteryType.isSSC(gameEn)) {
            return 0;
        }
        if (ruleCode == 0) {
            return 1;
        } else if (ruleCode <= 2) {
            return 2;
        } else if (ruleCode <= 6) {
            return 3;
        } else if (ruleCode <= 8) {
            return 5;
        }
        return 6;
    }

    /** 3D rules: 0 direct (three positions), the group rules one. */
    public static int getP3dTrendType(String gameEn, int ruleCode) {
        if (!LotteryType.isP3D(gameEn)) {
            return 0;
        }
        return ruleCode == 0 ? 3 : 1;
    }
}
