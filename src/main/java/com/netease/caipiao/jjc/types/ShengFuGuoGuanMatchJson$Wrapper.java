/*
 * Envelope for a list response: an int result code, a period string and an array of
 * ShengFuGuoGuanMatchJson records, each of which a caller can turn into a MatchInfo through its
 * toMatchInfo.
 */
package com.netease.caipiao.jjc.types;

public class ShengFuGuoGuanMatchJson$Wrapper {

    private int result;
    private String period;
    private ShengFuGuoGuanMatchJson[] matchInfo;

    public ShengFuGuoGuanMatchJson[] getMatchInfo() {
        return matchInfo;
    }

    public String getPeriod() {
        return period;
    }

    public int getResult() {
        return result;
    }

    public void setMatchInfo(ShengFuGuoGuanMatchJson[] matchInfo) {
        this.matchInfo = matchInfo;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setResult(int result) {
        this.result = result;
    }

}
