package com.netease.caipiao.szc.views.bet;

import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.szc.activities.BettingActivity;
import com.netease.caipiao.szc.betrule.BaseBetPanel;
import com.netease.caipiao.szc.betrule.KlpkBetPanel;
import com.netease.caipiao.szc.betrule.KlsfRuleBetWay;
import com.netease.caipiao.szc.betrule.MultiRowBetWay;

/** Picks the betting page's bet panel for a number game. */
public class BetPanelFactory {

    public static BaseBetPanel create(BettingActivity activity, String gameEn) {
        if (LotteryType.isKLPK(gameEn)) {
            return new KlpkBetPanel(activity, gameEn);
        } else if (LotteryType.isKLSF(gameEn)) {
            return new KlsfRuleBetWay(activity, gameEn);
        } else if (LotteryType.isKuai3(gameEn)) {
            return new Kuai3BetPanel(activity, gameEn);
        } else if ("kuai2".equals(gameEn)) {
            return new Kuai2BetPanel(activity, gameEn);
        }
        return new MultiRowBetWay(activity, gameEn);
    }

    /**
     * The drawn period whose data (last draw, omissions) serve bets on period: the one before it,
     * e.g. "2024045" for "2024046"; null when period is not a period number.
     */
    public static String getPeriodKey(String period, String gameEn) {
        try {
            String previous = String.valueOf(Long.parseLong(period.trim()) - 1);
            while (previous.length() < period.trim().length()) {
                previous = "0" + previous;
            }
            return previous;
        } catch (Exception e) {
            return null;
        }
    }
}
