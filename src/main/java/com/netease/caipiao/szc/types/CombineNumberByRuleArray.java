/*
 * Pairs a list of CombineMissNumberType entries with a count that is kept as a String and never
 * parsed here.
 */
package com.netease.caipiao.szc.types;

import java.util.ArrayList;

public class CombineNumberByRuleArray {
    ArrayList<CombineMissNumberType> missNumber;
    String numberCount;

    public ArrayList<CombineMissNumberType> getMissNumber() {
        return missNumber;
    }

    public String getNumberCount() {
        return numberCount;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list are seen through
     * getMissNumber.
     */
    public void setMissNumber(ArrayList<CombineMissNumberType> missNumber) {
        this.missNumber = missNumber;
    }

    public void setNumberCount(String numberCount) {
        this.numberCount = numberCount;
    }
}
