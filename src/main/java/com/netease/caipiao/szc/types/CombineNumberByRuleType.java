/*
 * Top level of a three-level structure: this holds a game string, period, rule and result code
 * plus a list of CombineNumberByRuleArray, and each of those holds a list of
 * CombineMissNumberType.
 */
package com.netease.caipiao.szc.types;

import java.util.ArrayList;

public class CombineNumberByRuleType {
    String gameEn;
    String period;
    /**
     * An int, so it reads 0 until setResult is called.
     */
    int result;
    String rule;

    /**
     * Null until setMissNumberSet is called, so getMissNumberSet can return null on a fresh
     * instance.
     */
    ArrayList<CombineNumberByRuleArray> missNumberSet;

    public String getGameEn() {
        return gameEn;
    }

    public ArrayList<CombineNumberByRuleArray> getMissNumberSet() {
        return missNumberSet;
    }

    public String getPeriod() {
        return period;
    }

    public int getResult() {
        return result;
    }

    public String getRule() {
        return rule;
    }

    public void setGameEn(String gameEn) {
        this.gameEn = gameEn;
    }

    public void setMissNumberSet(ArrayList<CombineNumberByRuleArray> missNumberSet) {
        this.missNumberSet = missNumberSet;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

}
