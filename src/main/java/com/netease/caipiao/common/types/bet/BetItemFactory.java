/*
 * Picks the concrete BetItem subclass for a game code. It first resolves the game's category
 * through GameSummaryService, then matches that category against a fixed chain of category
 * strings. create builds a new item and switches it to a rule code, which comes from BetSetting
 * when the caller gives none. getItemClass answers the same lookup with a Class object instead of
 * an instance. Both methods share resolveCategory, so a game with no summary or an empty category
 * is matched by its own code, and getInstance hands out one shared factory.
 */
package com.netease.caipiao.common.types.bet;

import android.text.TextUtils;

import com.netease.caipiao.common.services.GameSummaryService;
import com.netease.caipiao.common.services.model.GameSummary;
import com.netease.caipiao.common.types.LotteryType;

public class BetItemFactory {
    /**
     * Private so callers go through getInstance.
     */
    private BetItemFactory() {
    }

    /**
     * Created lazily on the first getInstance call and reused after that.
     */
    private static BetItemFactory instance = null;

    /**
     * Returns the summary's category when a summary exists and its category is non-empty, else the
     * game code itself; e.g. "ssq" with no summary still resolves to "ssq" and so maps to
     * SSQBetItem.
     */
    private String resolveCategory(String gameEn) {
        GameSummary gs = GameSummaryService.getInstance().getGameSummary(gameEn);
        return (gs == null || TextUtils.isEmpty(gs.getCategory())) ? gameEn : gs.getCategory();
    }

    public static BetItemFactory getInstance() {
        if (instance == null)
            instance = new BetItemFactory();
        return instance;
    }

    /**
     * Uses the rule code BetSetting holds for this game, which may be a stored preference, an A/B
     * test value or the category default.
     */
    public BetItem create(String gameEn) {
        return create(gameEn, BetSetting.getInstance().getRuleCode(gameEn));
    }

    public BetItem create(String gameEn, int ruleCode) {
        // Stays null when no branch below matches the category.
        BetItem result = null;
        // Branches are tested in order and the first match wins; KLPK and KLSF categories are
        // matched through LotteryType helpers rather than by a single literal.
        String category = resolveCategory(gameEn);
        if ("ssq".equals(category)) {// 双色球
            result = new SSQBetItem(gameEn);
        } else if ("x3d".equals(category)) {// 福彩３Ｄ
            result = new X3DBetItem(gameEn);
        } else if ("dlt".equals(category)) {// 大乐透
            result = new DLTBetItem(gameEn);
        } else if ("d11".equals(category)) {// 11运夺金
            result = new Y11BetItem(gameEn);
        } else if ("ssc".equals(category)) {// 时时彩
            result = new SSCBetItem(gameEn);
        } else if ("jxssc".equals(category)) {// 江西时时彩
            result = new JXSSCBetItem(gameEn);
        } else if ("qlc".equals(category)) {// 七乐彩
            result = new QLCBetItem(gameEn);
        } else if ("qxc".equals(category)) {// 七星彩
            result = new QXCBetItem(gameEn);
        } else if ("pl3".equals(category)) {// 排列三
            result = new PL3BetItem(gameEn);
        } else if ("pl5".equals(category)) {// 排列五
            result = new PL5BetItem(gameEn);
        } else if ("kl8".equals(category)) {// 快乐８
            result = new KL8BetItem(gameEn);
        } else if ("football_sfc".equals(category)) {// 胜负彩
            result = new SFCBetItem(gameEn);
        } else if ("football_9".equals(category)) {// 任九场
            result = new F9BetItem(gameEn);
        } else if ("football_dcspf".equals(category)) {// 北京单场
            result = new BJDCBetItem(gameEn);
        } else if ("jczq".equals(category)) {// 竞彩足球
            result = new JCZQBetItem(gameEn);
        } else if ("jclq".equals(category)) {// 竞彩篮球
            result = new JCBasketballBetItem(gameEn);
        } else if ("kuai3".equals(category)) {// 快三
            result = new K3BetItem(gameEn);
        } else if ("kuai2".equals(category)) {// 快二
            result = new K2BetItem(gameEn);
        } else if (LotteryType.isKLPK(category)) {
            result = new KLPKBetItem(gameEn);// 快乐扑克
        } else if ("feiyu".equals(category)) {
            result = new FeiyuBetItem(gameEn);
        } else if (LotteryType.isKLSF(category)) {
            result = new GDKLSFBetItem(gameEn);
        } else if ("football_dcsfgg".equals(category)) {
            result = new ShengFuGuoGuanBetItem(gameEn);
        }else if ("klc".equals(category)) {
            result = new KLCBetItem(gameEn);
        }
        // An unknown category leaves result null, so switchRule is skipped and the caller receives
        // null.
        if (result != null)
            result.switchRule(ruleCode);
        return result;
    }

    /**
     * Same category lookup as create, but returns the class without building an item; here "klpk"
     * and "kl10" are matched as exact strings, where create asks LotteryType.
     */
    public Class<? extends BetItem> getItemClass(String gameEn) {
        String category = resolveCategory(gameEn);
        if("ssq".equals(category)){// 双色球
            return  SSQBetItem.class;
        } else if("x3d".equals(category)){// 福彩３Ｄ
            return  X3DBetItem.class;
        } else if("dlt".equals(category)){// 大乐透
            return  DLTBetItem.class;
        } else if("d11".equals(category)){// 11运夺金
            return Y11BetItem.class ;
        } else if("ssc".equals(category)){// 时时彩
            return  SSCBetItem.class;
        } else if("jxssc".equals(category)){// 江西时时彩
            return  JXSSCBetItem.class;
        } else if("qlc".equals(category)){// 七乐彩
            return  QLCBetItem.class;
        } else if("qxc".equals(category)){// 七星彩
            return  QXCBetItem.class;
        } else if("pl3".equals(category)){// 排列三
            return  PL3BetItem.class;
        } else if("pl5".equals(category)){// 排列五
            return  PL5BetItem.class;
        } else if("kl8".equals(category)){// 快乐８
            return  KL8BetItem.class;
        } else if("football_sfc".equals(category)){// 胜负彩
            return  SFCBetItem.class;
        } else if("football_9".equals(category)){// 任九场
            return  F9BetItem.class;
        } else if("football_dcspf".equals(category)){// 北京单场
            return  BJDCBetItem.class;
        } else if("jczq".equals(category)){// 竞彩足球
            return  JCZQBetItem.class;
        } else if("jclq".equals(category)){// 竞彩篮球
            return  JCBasketballBetItem.class;
        }else if("kuai2".equals(category)){// 快2
            return  K2BetItem.class;
        }else if("kuai3".equals(category)){// 快3
            return  K3BetItem.class;
        }else if("klpk".equals(category)){// 快乐扑克
            return  KLPKBetItem.class;
        }else if("feiyu".equals(category)){
            return  FeiyuBetItem.class;
        }else if("kl10".equals(category)){
            return GDKLSFBetItem.class;
        }else if("football_dcsfgg".equals(category)){
            return ShengFuGuoGuanBetItem.class ;
        }else if("klc".equals(category)){
            return KLCBetItem.class;
        }
        // Unknown categories give null.
        return null;
    }

}
