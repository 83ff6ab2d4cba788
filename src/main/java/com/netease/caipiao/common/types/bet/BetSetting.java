/*
 * Tracks the rule code (play mode) for each lottery game in three maps: per-category defaults set
 * in code, per-game codes in effect, and per-game codes the user chose. The constructor fills the
 * category defaults, then copies them onto every game GameSummaryService knows.
 * initG2CByPreference replaces the per-game codes from a saved GameRule, storeRuleCode records
 * single choices, and genGameRule exports the choices. getRuleCode reads the per-game map, falls
 * back to the category default, and for d11 games may return an A/B test value instead.
 */
package com.netease.caipiao.common.types.bet;

import android.text.TextUtils;

import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.common.context.AppContext;
import com.netease.caipiao.common.services.GameSummaryService;
import com.netease.caipiao.common.services.model.GameSummary;
import com.netease.caipiao.common.types.ABTestData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BetSetting {
    private BetSetting() {
        // Must run before initDefaultG2C, which reads categoryRuleCodes to seed every game.
        initCategoryRuleCodes();
        initDefaultG2C();
    }

    private static BetSetting instance = null;

    /**
     * Category to default rule code; never changed after construction.
     */
    private Map<String, Integer> categoryRuleCodes = new HashMap<String, Integer>();
    /**
     * Game code to the rule code in effect, rebuilt wholesale by initDefaultG2C and
     * initG2CByPreference.
     */
    private Map<String, Integer> gameRuleCodes = new HashMap<String, Integer>();
    /**
     * Only codes the user chose; the sole source that genGameRule exports.
     */
    private Map<String, Integer> preferenceRuleCodes = new HashMap<String, Integer>();

    private String resolveCategory(String gameEn) {
        GameSummary gs = GameSummaryService.getInstance().getGameSummary(gameEn);
        return (gs == null || TextUtils.isEmpty(gs.getCategory())) ? gameEn : gs.getCategory();
    }

    private void initCategoryRuleCodes() {
        // Categories absent from this map get 0 in both defaultRuleCode and initDefaultG2C.
        categoryRuleCodes.put("klpk", 6);
        categoryRuleCodes.put("kuai2", 0);
        categoryRuleCodes.put("kuai3", 0);
        categoryRuleCodes.put("d11", 7);
        categoryRuleCodes.put("ssc", 0);
        categoryRuleCodes.put("jxssc", 0);
        categoryRuleCodes.put("x3d", 0);
        categoryRuleCodes.put("pl3", 0);
        categoryRuleCodes.put("kl8", 0);
        categoryRuleCodes.put("jczq", 0);
        categoryRuleCodes.put("ssq", 0);
        categoryRuleCodes.put("dlt", 0);
        categoryRuleCodes.put("qlc", 0);
        categoryRuleCodes.put("jclq", 10);
        categoryRuleCodes.put("football_dcspf", 24);
        categoryRuleCodes.put("feiyu", 0);
        categoryRuleCodes.put("hnfeiyu",0);
        categoryRuleCodes.put("kl10", 0);
        categoryRuleCodes.put("klc", 7);
    }

    public static BetSetting getInstance() {
        if (instance == null)
            instance = new BetSetting();
        return instance;
    }

    public int defaultRuleCode(String gameEn) {
        int result = 0;
        // Asks GameSummaryService for the category directly rather than using resolveCategory, so
        // a game with no known category gets 0; a game in category "jclq" gets 10.
        String category = GameSummaryService.getInstance().getCategory(gameEn);
        if (!StringUtils.isEmpty(category)) {
            if (categoryRuleCodes.containsKey(category))
                result = categoryRuleCodes.get(category);
        }
        return result;
    }

    public GameRule genGameRule() {
        GameRule gameRule = new GameRule();
        // Sized to the map and filled in HashMap iteration order, so the order of entries is not
        // fixed.
        BetRuleCodeModel[] ruleCodes = new BetRuleCodeModel[preferenceRuleCodes.size()];
        int i = 0;
        for (Map.Entry<String, Integer> entry : preferenceRuleCodes.entrySet()) {
            BetRuleCodeModel betRuleCodeModel = new BetRuleCodeModel();
            betRuleCodeModel.setGameEn(entry.getKey());
            betRuleCodeModel.setRuleCode(entry.getValue());
            ruleCodes[i++] = betRuleCodeModel;
        }
        gameRule.setRuleCodes(ruleCodes);
        return gameRule;
    }

    public int getRuleCode(String gameEn) {
        if (isY11ABTestEnabled()) {
            String category = resolveCategory(gameEn);
            // For d11-category games under the A/B test, a recorded preference wins; otherwise the
            // test's value is returned, bypassing gameRuleCodes and the category default.
            if ("d11".equals(category)){
                if (preferenceRuleCodes.containsKey(gameEn))
                    return gameRuleCodes.get(gameEn);
                else
                    return AppContext.getInstance().getABTestData().getD11IndexTestValue();
            }
        }

        // Outside that case a per-game code wins, then the category default.
        if (gameRuleCodes.containsKey(gameEn))
            return gameRuleCodes.get(gameEn);
        else
            return defaultRuleCode(gameEn);
    }

    public void initDefaultG2C(){
        List<GameSummary> gameSummaries = GameSummaryService.getInstance().getGameSummaries();
        // A null list leaves gameRuleCodes as it was; a non-null one replaces it, giving each
        // listed game its category's code or 0.
        if (gameSummaries != null) {
            gameRuleCodes.clear();
            for (GameSummary summary : gameSummaries) {
                String gameEn = summary.getGameEn();
                String category = summary.getCategory();
                if(categoryRuleCodes.containsKey(category))
                    gameRuleCodes.put(gameEn, categoryRuleCodes.get(category));
                else
                    gameRuleCodes.put(gameEn,0);
            }
        }
    }

    public void initG2CByPreference(GameRule gameRuleCode) {
        BetRuleCodeModel[] ruleCodes = gameRuleCode.getRuleCodes();
        // A null or empty array changes nothing; otherwise both maps are cleared first, so games
        // missing from the saved rule fall back to defaultRuleCode in getRuleCode.
        if (ruleCodes != null && ruleCodes.length > 0) {
            gameRuleCodes.clear();
            preferenceRuleCodes.clear();
            for (BetRuleCodeModel model : ruleCodes) {
                if("jczq".equals( model.getGameEn())){
                    // jczq codes above 7 are capped in both maps, e.g. a saved 9 becomes 7.
                    if(model.getRuleCode()>7) {
                        gameRuleCodes.put(model.getGameEn(), 7);
                        preferenceRuleCodes.put(model.getGameEn(), 7);
                    }else{
                        gameRuleCodes.put(model.getGameEn(), model.getRuleCode());
                        preferenceRuleCodes.put(model.getGameEn(), model.getRuleCode());
                    }
                }else {
                    gameRuleCodes.put(model.getGameEn(), model.getRuleCode());
                    preferenceRuleCodes.put(model.getGameEn(), model.getRuleCode());
                }
            }
        }
    }

    /**
     * 11运夺金A/B测试是否开启
     * @return 是否开启
     */
    public boolean isY11ABTestEnabled() {
        ABTestData abTestData = AppContext.getInstance().getABTestData();
        // True only when A/B test data exists and its d11 index test flag is on.
        if (abTestData != null && abTestData.isD11IndexTestOpen()) {
            return true;
        }
        return false;
    }

    /**
     * 记录偏好设置
     * @param gameEn 彩种
     * @param ruleCode  玩法
     */
    public void storeRuleCode(String gameEn, int ruleCode) {
        // Writing both maps makes the choice take effect at once and includes it in the next
        // genGameRule export.
        gameRuleCodes.put(gameEn, ruleCode);
        preferenceRuleCodes.put(gameEn, ruleCode);
    }

}
