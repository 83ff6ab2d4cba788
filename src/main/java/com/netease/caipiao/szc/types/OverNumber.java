/*
 * Holds four int arrays named like the four MissNumbers fields that getMissNumberStringByRule
 * reads for rules 7, 9/19, 11/20 and its default branch; this class offers only getters and
 * setters, with no lookup.
 */
package com.netease.caipiao.szc.types;

public class OverNumber {
    /**
     * All four arrays start null and are stored and returned by reference without copying.
     */
    private int[] qian1_danshi;
    private int[] qian2_zuxuan;
    private int[] qian3_zuxuan;
    private int[] renxuan_general; // 任选普通

    public int[] getQian1_danshi() {
        return qian1_danshi;
    }

    public int[] getQian2_zuxuan() {
        return qian2_zuxuan;
    }

    public int[] getQian3_zuxuan() {
        return qian3_zuxuan;
    }

    public int[] getRenxuan_general() {
        return renxuan_general;
    }

    public void setQian1_danshi(int[] qian1_danshi) {
        this.qian1_danshi = qian1_danshi;
    }

    public void setQian2_zuxuan(int[] qian2_zuxuan) {
        this.qian2_zuxuan = qian2_zuxuan;
    }

    public void setQian3_zuxuan(int[] qian3_zuxuan) {
        this.qian3_zuxuan = qian3_zuxuan;
    }

    public void setRenxuan_general(int[] renxuan_general) {
        this.renxuan_general = renxuan_general;
    }


}
