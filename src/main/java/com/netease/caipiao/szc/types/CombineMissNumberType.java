/*
 * Mutable holder for one number string with three integer miss figures, a show-up rate, a trend
 * string and three boolean flags, all read and written through plain getters and setters with no
 * checks.
 */
package com.netease.caipiao.szc.types;

public class CombineMissNumberType {
    String number;
    int curMiss;
    int avgMiss;
    int maxMiss;
    int showUpRate;
    String missTrend;
    boolean checked;
    /**
     * Starts true, so a new instance reports isFoldTrend() as true until setFoldTrend(false) is
     * called; checked and searched both start false.
     */
    boolean foldTrend = true;
    boolean searched = false;

    public int getAvgMiss() {
        return avgMiss;
    }

    public int getCurMiss() {
        return curMiss;
    }

    public int getMaxMiss() {
        return maxMiss;
    }

    public String getMissTrend() {
        return missTrend;
    }

    public String getNumber() {
        return number;
    }

    public int getShowUpRate() {
        return showUpRate;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isFoldTrend() {
        return foldTrend;
    }

    public boolean isSearched() {
        return searched;
    }

    public void setAvgMiss(int avgMiss) {
        this.avgMiss = avgMiss;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setCurMiss(int curMiss) {
        this.curMiss = curMiss;
    }

    public void setFoldTrend(boolean foldTrend) {
        this.foldTrend = foldTrend;
    }

    public void setMaxMiss(int maxMiss) {
        this.maxMiss = maxMiss;
    }

    public void setMissTrend(String missTrend) {
        this.missTrend = missTrend;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setSearched(boolean searched) {
        this.searched = searched;
    }

    public void setShowUpRate(int showUpRate) {
        this.showUpRate = showUpRate;
    }
}
