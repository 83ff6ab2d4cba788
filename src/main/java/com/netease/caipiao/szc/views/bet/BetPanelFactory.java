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

    /** The key of the period data (last draw, omissions) fetched while period is on sale. */
    public static String getPeriodKey(String period, String gameEn) {
        return gameEn + "_" + period;
    }
}
