package com.netease.caipiao.common.types;

/** A draw period of a game: its name, the seconds left to sale end and to the next period, the draw. */
public class PeriodInfo {
    private String peroidName;
    private int secsRemaining = -1;
    private int nextPeriodTime = -1;
    private long receivedAt = System.currentTimeMillis();
    private String awardNo;
    private String awardTime;
    private String gameEn;
    private String luckyBlue;
    private String extra;

    /** True when lastPeriod is the period just before current (the day's or year's first follows any earlier one). */
    public static boolean checkLastPeriod(String gameEn, String current, String lastPeriod) {
        try {
            long cur = Long.parseLong(current.trim());
            long last = Long.parseLong(lastPeriod.trim());
            if (cur - 1 == last) {
                return true;
            }
            return last < cur && (current.endsWith("001") || LotteryType.isGaopincai(gameEn) && current.endsWith("01"));
        } catch (Exception e) {
            return false;
        }
    }

    public String getPeroidName() {
        return peroidName;
    }

    public void setPeroidName(String peroidName) {
        this.peroidName = peroidName;
    }

    /** Counts down from the value received to 0; -1 when unknown. */
    public int getSecsRemaining() {
        return secsRemaining < 0 ? secsRemaining : Math.max(0, secsRemaining - elapsedSecs());
    }

    public void setSecsRemaining(int secsRemaining) {
        this.secsRemaining = secsRemaining + elapsedSecs();
    }

    public int getNextPeriodTime() {
        return nextPeriodTime < 0 ? nextPeriodTime : Math.max(0, nextPeriodTime - elapsedSecs());
    }

    public void setNextPeriodTime(int nextPeriodTime) {
        this.nextPeriodTime = nextPeriodTime + elapsedSecs();
    }

    private int elapsedSecs() {
        return (int) ((System.currentTimeMillis() - receivedAt) / 1000);
    }

    public String getAwardNo() {
        return awardNo;
    }

    public String getAwardTime() {
        return awardTime;
    }

    public void setAwardTime(String awardTime) {
        this.awardTime = awardTime;
    }

    public String getGameEn() {
        return gameEn;
    }

    public void setGameEn(String gameEn) {
        this.gameEn = gameEn;
    }

    public String getLuckyBlue() {
        return luckyBlue;
    }

    public void setLuckyBlue(String luckyBlue) {
        this.luckyBlue = luckyBlue;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
