/*
 * Holds one period's award data for two games side by side: the main game's prize pool and levels,
 * the sub game's pool and levels, and the match list. It has only getters and setters. Every list
 * starts empty, and each total prize is a string that stays null until set.
 */
package com.netease.caipiao.common.responses;

import com.netease.caipiao.common.types.AwardLevel;
import com.netease.caipiao.jjc.types.MatchInfo;

import java.util.ArrayList;

/** award/football: a 14-match period's prizes of the main game (football_sfc) and the sub game (football_9), with its matches. */
public class FootballAwardResponse extends LotteryResponse {
    private String mainTotalPrize;
    /**
     * Main and sub levels are separate lists; a setter replaces the whole list rather than adding
     * to it.
     */
    private ArrayList<AwardLevel> mainAwardLevels = new ArrayList<AwardLevel>();
    private String subTotalPrize;
    private ArrayList<AwardLevel> subAwardLevels = new ArrayList<AwardLevel>();
    private ArrayList<MatchInfo> matches = new ArrayList<MatchInfo>();

    public String getMainTotalPrize() {
        return mainTotalPrize;
    }

    public void setMainTotalPrize(String mainTotalPrize) {
        this.mainTotalPrize = mainTotalPrize;
    }

    public ArrayList<AwardLevel> getMainAwardLevels() {
        return mainAwardLevels;
    }

    public void setMainAwardLevels(ArrayList<AwardLevel> mainAwardLevels) {
        this.mainAwardLevels = mainAwardLevels;
    }

    public String getSubTotalPrize() {
        return subTotalPrize;
    }

    public void setSubTotalPrize(String subTotalPrize) {
        this.subTotalPrize = subTotalPrize;
    }

    public ArrayList<AwardLevel> getSubAwardLevels() {
        return subAwardLevels;
    }

    public void setSubAwardLevels(ArrayList<AwardLevel> subAwardLevels) {
        this.subAwardLevels = subAwardLevels;
    }

    public ArrayList<MatchInfo> getMatches() {
        return matches;
    }

    public void setMatches(ArrayList<MatchInfo> matches) {
        // The passed list is stored as is, so later changes to it show here.
        this.matches = matches;
    }
}
