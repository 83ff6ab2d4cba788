package com.netease.caipiao.common.types;

/** One row of a trend chart: a period, its drawn numbers, the omissions, lucky blue and extra (test number). */
public class TrendGraphInfo {
    private String period;
    private int[] winnerNumber;
    private int[] missNumber;
    private String luckyBlue;
    private String extra;

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public int[] getWinnerNumber() {
        return winnerNumber;
    }

    public void setWinnerNumber(int[] winnerNumber) {
        this.winnerNumber = winnerNumber;
    }

    /** The drawn numbers as written, joined by spaces, e.g. "1 3 5". */
    public String getWinnerNumberString2() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; winnerNumber != null && i < winnerNumber.length; i++) {
            sb.append(i > 0 ? " " : "").append(winnerNumber[i]);
        }
        return sb.toString();
    }

    public int[] getMissNumber() {
        return missNumber;
    }

    public void setMissNumber(int[] missNumber) {
        this.missNumber = missNumber;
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

    /** The test number shown beside a draw, "" when there is none. */
    public String getExtraString() {
        return extra == null || extra.length() == 0 ? "" : "试机号:" + extra;
    }
}
