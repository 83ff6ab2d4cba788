/*
 * Pairs a game's English key with its draws. The list starts empty, but setPeriods stores whatever
 * list it is given, null included.
 */
package com.netease.caipiao.common.types;

import java.util.ArrayList;

/** The recent draws of one game, newest first. */
public class AwardInfo {
    private String gameEn;
    private ArrayList<PeriodInfo> periods = new ArrayList<PeriodInfo>();

    public String getGameEn() {
        return gameEn;
    }

    public void setGameEn(String gameEn) {
        this.gameEn = gameEn;
    }

    public ArrayList<PeriodInfo> getPeriods() {
        return periods;
    }

    public void setPeriods(ArrayList<PeriodInfo> periods) {
        this.periods = periods;
    }
}
