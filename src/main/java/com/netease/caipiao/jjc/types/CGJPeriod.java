package com.netease.caipiao.jjc.types;

/** A sale period of the champion guess: status (0 sale, 2 closed, 4 not started), sale times and the seconds left. */
public class CGJPeriod {
    private String period;
    private String gameEn;
    private int status;
    private String saleStart;
    private String saleEnd;
    private long remaining = -1;
    private long receivedAt = System.currentTimeMillis();

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getGameEn() {
        return gameEn;
    }

    public void setGameEn(String gameEn) {
        this.gameEn = gameEn;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSaleStart() {
        return saleStart;
    }

    public void setSaleStart(String saleStart) {
        this.saleStart = saleStart;
    }

    public String getSaleEnd() {
        return saleEnd;
    }

    public void setSaleEnd(String saleEnd) {
        this.saleEnd = saleEnd;
    }

    /** Seconds left, counting down from the value received to 0; -1 when not given. */
    public long getRemaining() {
        return remaining < 0 ? remaining : Math.max(0, remaining - (System.currentTimeMillis() - receivedAt) / 1000);
    }

    public void setRemaining(long remaining) {
        this.remaining = remaining;
        this.receivedAt = System.currentTimeMillis();
    }
}
