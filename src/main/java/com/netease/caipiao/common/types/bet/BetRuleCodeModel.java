/*
 * Plain holder pairing a game code with a rule code, used by BetSetting to export and import
 * per-game preferences.
 */
package com.netease.caipiao.common.types.bet;

public class BetRuleCodeModel {

    private String gameEn;
    private int ruleCode;

    public String getGameEn() {
        return gameEn;
    }

    public int getRuleCode() {
        return ruleCode;
    }

    public void setGameEn(String gameEn) {
        this.gameEn = gameEn;
    }

    public void setRuleCode(int ruleCode) {
        this.ruleCode = ruleCode;
    }

}
