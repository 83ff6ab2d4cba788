package com.netease.caipiao.common.services.model;

/** One game of the catalogue: names, category, help pages, follow limits and its hall card texts. */
public class GameSummary {
    private String gameEn;
    private String gameCn;
    private String category;
    private String gameDesc;
    private String cardDesc;
    private String trickUrl;
    private String betHelpUrl;
    private int maxPeriods;
    private long delayTime;
    private String playgroundLogo;
    private String jumpUrl;
    private String activityText;
    private String activityColor;
    private String activityTextColor;
    private int rankMax;
    private int rankMin;

    public String getGameEn() {
        return gameEn;
    }

    public void setGameEn(String gameEn) {
        this.gameEn = gameEn;
    }

    public String getGameCn() {
        return gameCn;
    }

    public void setGameCn(String gameCn) {
        this.gameCn = gameCn;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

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

    public String getTrickUrl() {
        return trickUrl;
    }

    public void setTrickUrl(String trickUrl) {
        this.trickUrl = trickUrl;
    }

    public String getBetHelpUrl() {
        return betHelpUrl;
    }

    public void setBetHelpUrl(String betHelpUrl) {
        this.betHelpUrl = betHelpUrl;
    }

    public int getMaxPeriods() {
        return maxPeriods;
    }

    public void setMaxPeriods(int maxPeriods) {
        this.maxPeriods = maxPeriods;
    }

    public long getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }

    public String getPlaygroundLogo() {
        return playgroundLogo;
    }

    public void setPlaygroundLogo(String playgroundLogo) {
        this.playgroundLogo = playgroundLogo;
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
