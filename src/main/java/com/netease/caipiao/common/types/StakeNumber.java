/*
 * Carries one bet line as plain text fields, all null at first. Nothing here parses or checks
 * them, so a times or number value is passed on exactly as set.
 */
package com.netease.caipiao.common.types;

/** One bet line of an order: the number, its bet way, times, extra (play) and stake count. */
public class StakeNumber {
    private String number;
    private String betNumber;
    private String betway;
    /**
     * A count kept as a string, so callers must parse it themselves and handle text that is not a
     * number.
     */
    private String times;
    private String extra;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getBetNumber() {
        return betNumber;
    }

    public void setBetNumber(String betNumber) {
        this.betNumber = betNumber;
    }

    public String getBetway() {
        return betway;
    }

    public void setBetway(String betway) {
        this.betway = betway;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
