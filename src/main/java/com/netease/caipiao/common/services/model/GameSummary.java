/*
 * Adds the hall card fields of one game to what GameSummaryInfo carries: two descriptions, a jump
 * URL, an activity label with its text and two colours, and rank bounds. Every field is a bare
 * property with no checks and no derived value, so strings stay null and ints stay 0 until set.
 */
package com.netease.caipiao.common.services.model;

import com.netease.caipiao.publicservice.GameSummaryInfo;

/** One game of the catalogue: names, category, help pages, follow limits and its hall card texts. */
public class GameSummary extends GameSummaryInfo {
    private String gameDesc;
    private String cardDesc;
    private String jumpUrl;
    /**
     * The activity text and its two colours are kept as unparsed strings; turning a colour into a
     * usable value is left to the reader.
     */
    private String activityText;
    private String activityColor;
    private String activityTextColor;
    /**
     * rankMax and rankMin are set independently, and nothing here keeps rankMin at or below
     * rankMax.
     */
    private int rankMax;
    private int rankMin;

    public String getGameDesc() {
        return gameDesc;
    }

    public void setGameDesc(String gameDesc) {
        this.gameDesc = gameDesc;
    }

    public String getCardDesc() {
        return cardDesc;
    }

    public void setCardDesc(String cardDesc) {
        this.cardDesc = cardDesc;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getActivityText() {
        return activityText;
    }

    public void setActivityText(String activityText) {
        this.activityText = activityText;
    }

    public String getActivityColor() {
        return activityColor;
    }

    public void setActivityColor(String activityColor) {
        this.activityColor = activityColor;
    }

    public String getActivityTextColor() {
        return activityTextColor;
    }

    public void setActivityTextColor(String activityTextColor) {
        this.activityTextColor = activityTextColor;
    }

    public int getRankMax() {
        return rankMax;
    }

    public void setRankMax(int rankMax) {
        this.rankMax = rankMax;
    }

    public int getRankMin() {
        return rankMin;
    }

    public void setRankMin(int rankMin) {
        this.rankMin = rankMin;
    }
}
