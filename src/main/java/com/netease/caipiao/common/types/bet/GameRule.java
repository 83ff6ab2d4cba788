package com.netease.caipiao.common.types.bet;

/** The rule code chosen for each game, as BetSetting saves and restores it. */
public class GameRule {
    private BetRuleCodeModel[] ruleCodes;

    public BetRuleCodeModel[] getRuleCodes() {
        return ruleCodes;
    }

    public void setRuleCodes(BetRuleCodeModel[] ruleCodes) {
        this.ruleCodes = ruleCodes;
    }
}
