/*
 * Mutable holder for one bet number string with a checked flag and three int figures: a hot/cold
 * value, a current miss and a maximum miss.
 */
package com.netease.caipiao.szc.types;

public class MissNumberType {
    String betNumber;
    /**
     * Starts false on a new instance.
     */
    boolean checked;
    /**
     * A single int here, whereas HotCold keeps its hot/cold data as arrays per period window.
     */
    int missNumberHotCold;
    int currentMiss;
    int maxMiss;

    public String getBetNumber() {
        return betNumber;
    }

    public int getCurrentMiss() {
        return currentMiss;
    }

    public int getMaxMiss() {
        return maxMiss;
    }

    public int getMissNumberHotCold() {
        return missNumberHotCold;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setBetNumber(String betNumber) {
        this.betNumber = betNumber;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setCurrentMiss(int currentMiss) {
        this.currentMiss = currentMiss;
    }

    public void setMaxMiss(int maxMiss) {
        this.maxMiss = maxMiss;
    }

    public void setMissNumberHotCold(int missNumberHotCold) {
        this.missNumberHotCold = missNumberHotCold;
    }
}
