/*
 * Holds three int arrays, one for each of the 30, 50 and 100 period windows, with no link enforced
 * between their lengths.
 */
package com.netease.caipiao.szc.types;

public class HotCold$HotColdBean {

    private int[] hotCold30; // 30期
    private int[] hotCold50;// 50期
    private int[] hotCold100; // 100期

    /**
     * Getters return the stored array itself, so writing into the result changes this bean; each
     * array is null until its setter runs.
     */
    public int[] getHotCold100() {
        return hotCold100;
    }

    public int[] getHotCold30() {
        return hotCold30;
    }

    public int[] getHotCold50() {
        return hotCold50;
    }

    public void setHotCold100(int[] hotCold100) {
        this.hotCold100 = hotCold100;
    }

    public void setHotCold30(int[] hotCold30) {
        this.hotCold30 = hotCold30;
    }

    public void setHotCold50(int[] hotCold50) {
        this.hotCold50 = hotCold50;
    }
}
