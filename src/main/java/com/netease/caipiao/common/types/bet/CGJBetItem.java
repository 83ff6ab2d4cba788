/*
 * BetItem whose stake number is fixed at construction and returned unchanged whatever the
 * arguments; init sets up no ball groups.
 */
package com.netease.caipiao.common.types.bet;

public class CGJBetItem extends BetItem {

    private String stakeNumber;

    public CGJBetItem(String gameEn,String stakeNumber){
        super(gameEn);
        this.stakeNumber = stakeNumber;
    }

    @Override
    public void init(int ruleCode) {

    }

    @Override
    public String getStakeNumber(boolean appendEvent, String dateCompact) {
        return stakeNumber;
    }
}
