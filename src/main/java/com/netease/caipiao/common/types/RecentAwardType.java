/*
 * Holds one list row's display values; every field is read and set on its own, with no checks or
 * derived values.
 */
package com.netease.caipiao.common.types;

/** A row of the recent-draws list: period, number text, form (xingtai), dice and card faces. */
public class RecentAwardType {
    private String period;
    private String periodTv;
    private String numberTv;
    private String xingtai;
    /**
     * Three slots are made up front and there is no setter, so this is never null and callers fill
     * it by writing into the array the getter returns.
     */
    private int[] diceResource = new int[3];
    /**
     * Three rows of two values by default, but the setter accepts any array, including null, so
     * readers cannot rely on that shape.
     */
    private int[][] cardResource = new int[3][2];

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getPeriodTv() {
        return periodTv;
    }

    public void setPeriodTv(String periodTv) {
        this.periodTv = periodTv;
    }

    public String getNumberTv() {
        return numberTv;
    }

    public void setNumberTv(String numberTv) {
        this.numberTv = numberTv;
    }

    public String getXingtai() {
        return xingtai;
    }

    public void setXingtai(String xingtai) {
        this.xingtai = xingtai;
    }

    public int[] getDiceResource() {
        return diceResource;
    }

    public int[][] getCardResource() {
        return cardResource;
    }

    public void setCardResource(int[][] cardResource) {
        this.cardResource = cardResource;
    }
}
