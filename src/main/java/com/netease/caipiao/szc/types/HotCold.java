/*
 * Groups thirteen HotCold$HotColdBean values, one per play key such as sum, red, blue or
 * renxuan_general. Each bean in turn carries the 30, 50 and 100 period arrays. Every field has a
 * matching getter and setter with no checks or defaults, so this class only routes a caller to the
 * bean for one play.
 */
package com.netease.caipiao.szc.types;

public class HotCold {

    /**
     * Every bean field starts null and stays null unless its setter is called, so a caller must
     * check the bean before reading its arrays.
     */
    private HotCold$HotColdBean qian2_zuxuan;
    private HotCold$HotColdBean qian3_zuxuan;
    private HotCold$HotColdBean sum; // 和值
    /**
     * butong, erbutong and sanbutong are three separate fields; setting one does not fill the
     * others.
     */
    private HotCold$HotColdBean butong;
    private HotCold$HotColdBean erbutong; // 二不同
    private HotCold$HotColdBean sanbutong; // 三不同
    private HotCold$HotColdBean red;
    private HotCold$HotColdBean blue;
    private HotCold$HotColdBean qian1_danshi;
    private HotCold$HotColdBean renxuan_general; // 任选
    private HotCold$HotColdBean yixing_zhixuan; // 一星直选
    private HotCold$HotColdBean erxing_zuxuan; // 二星组选
    private HotCold$HotColdBean sanxing_zuxuan; // 三星组选

    /**
     * Getters hand back the shared bean, not a copy, so a change made through one caller is seen
     * by every other holder of this HotCold.
     */
    public HotCold$HotColdBean getBlue() {
        return blue;
    }

    public HotCold$HotColdBean getButong() {
        return butong;
    }

    public HotCold$HotColdBean getErbutong() {
        return erbutong;
    }

    public HotCold$HotColdBean getErxing_zuxuan() {
        return erxing_zuxuan;
    }

    public HotCold$HotColdBean getQian1_danshi() {
        return qian1_danshi;
    }

    public HotCold$HotColdBean getQian2_zuxuan() {
        return qian2_zuxuan;
    }

    public HotCold$HotColdBean getQian3_zuxuan() {
        return qian3_zuxuan;
    }

    public HotCold$HotColdBean getRed() {
        return red;
    }

    public HotCold$HotColdBean getRenxuan_general() {
        return renxuan_general;
    }

    public HotCold$HotColdBean getSanbutong() {
        return sanbutong;
    }

    public HotCold$HotColdBean getSanxing_zuxuan() {
        return sanxing_zuxuan;
    }

    public HotCold$HotColdBean getSum() {
        return sum;
    }

    public HotCold$HotColdBean getYixing_zhixuan() {
        return yixing_zhixuan;
    }

    /**
     * Setters store whatever is passed, including null, which clears that play's data for later
     * getters.
     */
    public void setBlue(HotCold$HotColdBean blue) {
        this.blue = blue;
    }

    public void setButong(HotCold$HotColdBean butong) {
        this.butong = butong;
    }

    public void setErbutong(HotCold$HotColdBean erbutong) {
        this.erbutong = erbutong;
    }

    public void setErxing_zuxuan(HotCold$HotColdBean erxing_zuxuan) {
        this.erxing_zuxuan = erxing_zuxuan;
    }

    public void setQian1_danshi(HotCold$HotColdBean qian1_danshi) {
        this.qian1_danshi = qian1_danshi;
    }

    public void setQian2_zuxuan(HotCold$HotColdBean qian2_zuxuan) {
        this.qian2_zuxuan = qian2_zuxuan;
    }

    public void setQian3_zuxuan(HotCold$HotColdBean qian3_zuxuan) {
        this.qian3_zuxuan = qian3_zuxuan;
    }

    public void setRed(HotCold$HotColdBean red) {
        this.red = red;
    }

    public void setRenxuan_general(HotCold$HotColdBean renxuan_general) {
        this.renxuan_general = renxuan_general;
    }

    public void setSanbutong(HotCold$HotColdBean sanbutong) {
        this.sanbutong = sanbutong;
    }

    public void setSanxing_zuxuan(HotCold$HotColdBean sanxing_zuxuan) {
        this.sanxing_zuxuan = sanxing_zuxuan;
    }

    public void setSum(HotCold$HotColdBean sum) {
        this.sum = sum;
    }

    public void setYixing_zhixuan(HotCold$HotColdBean yixing_zhixuan) {
        this.yixing_zhixuan = yixing_zhixuan;
    }

}
