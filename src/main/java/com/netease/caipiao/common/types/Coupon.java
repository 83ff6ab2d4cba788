/*
 * A plain holder of one coupon's fields. The amounts, the threshold and both times stay unparsed
 * strings, so any arithmetic or date handling falls to callers; type is the only number. No field
 * is checked or tied to another, so nothing keeps remainAmount at or below amount.
 */
package com.netease.caipiao.common.types;

/** A coupon (red packet): amount, what is left of it, the order amount it needs and the games it serves ("ALLGAME" or a list). */
public class Coupon {
    private String id;
    private int type;
    /**
     * Because the amounts are text, a numeric comparison needs parsing first: compared as strings,
     * "10" sorts before "5".
     */
    private String amount;
    private String remainAmount;
    private String threshold;
    /**
     * Kept as one string; any splitting into single games happens outside this class.
     */
    private String relatedGame;
    private String expireTime;
    private String dispatchTime;
    private String desc;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRemainAmount() {
        return remainAmount;
    }

    public void setRemainAmount(String remainAmount) {
        this.remainAmount = remainAmount;
    }

    public String getThreshold() {
        return threshold;
    }

    public void setThreshold(String threshold) {
        this.threshold = threshold;
    }

    public String getRelatedGame() {
        return relatedGame;
    }

    public void setRelatedGame(String relatedGame) {
        this.relatedGame = relatedGame;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getDispatchTime() {
        return dispatchTime;
    }

    public void setDispatchTime(String dispatchTime) {
        this.dispatchTime = dispatchTime;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
