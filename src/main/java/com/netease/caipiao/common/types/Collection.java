/*
 * Pairs a game's English key with stake numbers. The list starts empty, and setStakeNumbers keeps
 * the caller's list itself, so later changes to that list show here.
 */
package com.netease.caipiao.common.types;

import java.util.ArrayList;

/** A saved set of numbers of one game. */
public class Collection {
    private String gameEn;
    private ArrayList<StakeNumber> stakeNumbers = new ArrayList<StakeNumber>();

    public String getGameEn() {
        return gameEn;
    }

    public void setGameEn(String gameEn) {
        this.gameEn = gameEn;
    }

    public ArrayList<StakeNumber> getStakeNumbers() {
        return stakeNumbers;
    }

    public void setStakeNumbers(ArrayList<StakeNumber> stakeNumbers) {
        this.stakeNumbers = stakeNumbers;
    }
}
