/*
 * Holds many per-play int arrays and offers two lookups over them. getMissNumber picks one array
 * by a lottery name and a play index, testing the fixed names "ssc", "jxssc", "dlt" and "pl5"
 * first and then the LotteryType predicates, and returns null when no branch matches.
 * getMissNumberStringByRule picks one array by an integer rule and joins it into a comma-separated
 * string, returning "" when that array is null or empty. Nothing is computed or cached, so setting
 * a field changes what the next lookup returns.
 */
package com.netease.caipiao.szc.types;

import android.text.TextUtils;

import com.netease.caipiao.common.types.LotteryType;

public class MissNumbers {


    /**
     * Public like most fields here, so it can be assigned directly; its accessors are named
     * getDxds and setDxds rather than after the field.
     */
    public int[] daxiaodanshuang; // 大小单双
    public int[] ertong; // 二同
    public int[] qian2_zuxuan;
    public int[] qian3_zuxuan;
    public int[] sum; // 和值
    public int[] sanxing_zuliu; // 三星组六
    public int[] xingtai; // 形态
    public int[] wuxing_tongxuan;
    /**
     * duizi, huase, the span and swing arrays and num1_general to num7_general are private and
     * reachable only through their getters and setters.
     */
    private int[] duizi; // 对子
    public int[] shuzi; // 顺子
    private int[] huase; // 花色
    public int[] sanxing_zusan; // 三星组三
    public int[] erbutong; // 二不同
    public int[] general; // 普通选号
    public int[] zuliufushi; // 组选六复式
    public int[] zusanfushi; // 组选三复式
    public int[] qian2_zhixuan;
    public int[] qian3_zhixuan;
    public int[] qian1_zhixuan;
    public int[] qian1_danshi;
    public int[] renxuan_general;
    private int[] yixing_zhixuan_swing; // 振幅分布
    private int[] erxing_zuxuan_span; // 跨度
    private int[] sanxing_zuxuan_span; // 跨度
    public int[] erxing_zuxuan;
    public int[] zhixuanfushi; // 直选复式
    private int[] num1_general;
    private int[] num2_general;
    private int[] num3_general;
    private int[] num4_general;
    private int[] num5_general;
    private int[] num6_general;
    private int[] num7_general;
    /**
     * Public with its own accessors; a separate field from qian1_danshi.
     */
    public int[] qian1_danshi_xingtai;

    public int[] getDuizi() {
        return duizi;
    }

    /**
     * Returns daxiaodanshuang; getMissNumber uses it for "ssc" play 9 and "jxssc" play 10.
     */
    public int[] getDxds() {
        return daxiaodanshuang;
    }

    /**
     * 二不同
     */
    public int[] getErbutong() {
        return erbutong;
    }

    // 二同号
    public int[] getErtong() {
        return ertong;
    }

    public int[] getErxing_zuxuan() {
        return erxing_zuxuan;
    }

    public int[] getErxing_zuxuan_span() {
        return erxing_zuxuan_span;
    }

    public int[] getGeneral() {
        return general;
    }

    public int[] getHuase() {
        return huase;
    }

    /**
     * 根据彩种和玩法获取遗漏数据
     *
     * @param lotteryName 彩种
     * @param playName    玩法序号
     * @return 遗漏数据，没有对应玩法时为 null
     */

    public int[] getMissNumber(String lotteryName, int playName) {

        // The name tests are an else-if chain, so once a name matches, an unmatched play index
        // returns null without trying any later branch.
        if ("ssc".equals(lotteryName)) {
            switch (playName) {
                case 0:
                case 1:
                case 3:
                case 7:
                case 8:
                    return getWuxing_tongxuan();
                case 2:
                    return getErxing_zuxuan();
                case 4:
                case 5:
                    return getSanxing_zusan();
                case 6:
                    return getSanxing_zuliu();
                case 9:
                    return getDxds();
                // Empty default with no return leaves the switch and reaches the final return
                // null, so for example ("ssc", 10) yields null.
                default:
            }
        } else if ("jxssc".equals(lotteryName)) {
            // Same mapping as "ssc" except that indices 9, 11 and 12 also go to wuxing_tongxuan
            // and getDxds moves from index 9 to index 10.
            switch (playName) {
                case 0:
                case 1:
                case 3:
                case 7:
                case 8:
                case 9:
                case 11:
                case 12:
                    return getWuxing_tongxuan();
                case 2:
                    return getErxing_zuxuan();
                case 4:
                case 5:
                    return getSanxing_zusan();
                case 6:
                    return getSanxing_zuliu();
                case 10:
                    return getDxds();
                default:
            }
        } else if ("dlt".equals(lotteryName)) {
            // playName is ignored for "dlt"; every index returns the general array.
            return getGeneral();
        } else if ("pl5".equals(lotteryName)) {
            // playName is ignored for "pl5"; every index returns zhixuanfushi.
            return getZhixuanfushi();
        } else if (LotteryType.isP3D(lotteryName)) {
            // Only indices 0 to 3 are mapped here; for example index 2 returns zusanfushi and
            // index 4 returns null.
            switch (playName) {
                case 0:
                    return getZhixuanfushi();
                case 1:
                case 2:
                    return getZusanfushi();
                case 3:
                    return getZuliufushi();
                default:
            }
        } else if (LotteryType.isFeiyu(lotteryName)) {
            // Indices 0, 1, 2, 6 and 7 share the general array, while 3, 4 and 5 pick the front
            // one, two and three direct-selection arrays.
            switch (playName) {
                case 0:
                case 1:
                case 2:
                case 6:
                case 7:
                    return getGeneral();
                case 3:
                    return getQian1_zhixuan();
                case 4:
                    return getQian2_zhixuan();
                case 5:
                    return getQian3_zhixuan();
                default:
            }
        } else if (LotteryType.isKLSF(lotteryName)) {
            // Indices 0 to 7 all return general and any other index falls to null.
            switch (playName) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    return getGeneral();
                default:
                    break;
            }
        }
        // Reached for an unknown lottery name, for an unmapped play index, and also returns null
        // when the chosen field itself was never set.
        return null;
    }

    /**
     * 按玩法规则返回以逗号分隔的遗漏值
     *
     * @param rule 玩法规则
     * @return 遗漏值字符串，没有数据时为空串
     */
    public String getMissNumberStringByRule(int rule) {
        // Starts as the empty string, which is what every null or empty array case returns
        // unchanged.
        String missNumbers = "";
        // Rules are tested in the order 7, 8, 10, 9/19, 11/20, and any other value, including
        // negatives, falls to renxuan_general.
        if (rule == 7) {
            if (qian1_danshi == null) {
                return missNumbers;
            }
            // An array length is never negative, so this only returns early for an empty array.
            if (qian1_danshi.length <= 0) {
                return missNumbers;
            }
            for (int i = 0; i < qian1_danshi.length; i++) {
                // Appends each value followed by a comma, so {3, 0, 12} builds "3,0,12," before
                // the trailing comma is cut.
                missNumbers = missNumbers + qian1_danshi[i] + ",";
            }
            if (!TextUtils.isEmpty(missNumbers)) {
                // Drops the single trailing comma, giving "3,0,12" for the example above; the
                // array was already checked non-empty, so the string is never empty here.
                missNumbers = missNumbers.substring(0, missNumbers.length() - 1);
            }
        } else if (rule == 8) {
            // Rule 8 reads qian2_zhixuan with the same null and empty handling as rule 7.
            if (qian2_zhixuan == null) {
                return missNumbers;
            }
            if (qian2_zhixuan.length <= 0) {
                return missNumbers;
            }
            for (int i = 0; i < qian2_zhixuan.length; i++) {
                missNumbers = missNumbers + qian2_zhixuan[i] + ",";
            }
            if (!TextUtils.isEmpty(missNumbers)) {
                missNumbers = missNumbers.substring(0, missNumbers.length() - 1);
            }
        } else if (rule == 10) {
            // Rule 10 reads qian3_zhixuan; rule 9 is handled by the next branch, so the numbers
            // are not in ascending order across branches.
            if (qian3_zhixuan == null) {
                return missNumbers;
            }
            if (qian3_zhixuan.length <= 0) {
                return missNumbers;
            }
            for (int i = 0; i < qian3_zhixuan.length; i++) {
                missNumbers = missNumbers + qian3_zhixuan[i] + ",";
            }
            if (!TextUtils.isEmpty(missNumbers)) {
                missNumbers = missNumbers.substring(0, missNumbers.length() - 1);
            }
        } else if (rule == 9 || rule == 19) {
            // Rules 9 and 19 both read qian2_zuxuan and give identical strings.
            if (qian2_zuxuan == null) {
                return missNumbers;
            }
            if (qian2_zuxuan.length <= 0) {
                return missNumbers;
            }
            for (int i = 0; i < qian2_zuxuan.length; i++) {
                missNumbers = missNumbers + qian2_zuxuan[i] + ",";
            }
            if (!TextUtils.isEmpty(missNumbers)) {
                missNumbers = missNumbers.substring(0, missNumbers.length() - 1);
            }
        } else if (rule == 11 || rule == 20) {
            // Rules 11 and 20 both read qian3_zuxuan and give identical strings.
            if (qian3_zuxuan == null) {
                return missNumbers;
            }
            if (qian3_zuxuan.length <= 0) {
                return missNumbers;
            }
            for (int i = 0; i < qian3_zuxuan.length; i++) {
                missNumbers = missNumbers + qian3_zuxuan[i] + ",";
            }
            if (!TextUtils.isEmpty(missNumbers)) {
                missNumbers = missNumbers.substring(0, missNumbers.length() - 1);
            }
        } else {
            // Every rule not listed above reads renxuan_general, so an unexpected rule still
            // returns a string rather than null.
            if (renxuan_general == null) {
                return missNumbers;
            }
            if (renxuan_general.length <= 0) {
                return missNumbers;
            }
            for (int i = 0; i < renxuan_general.length; i++) {
                missNumbers = missNumbers + renxuan_general[i] + ",";
            }
            if (!TextUtils.isEmpty(missNumbers)) {
                missNumbers = missNumbers.substring(0, missNumbers.length() - 1);
            }
        }
        // Never null; either "" or comma-separated values with no leading or trailing comma.
        return missNumbers;
    }

    public int[] getNum1_general() {
        return num1_general;
    }

    public int[] getNum2_general() {
        return num2_general;
    }

    public int[] getNum3_general() {
        return num3_general;
    }

    public int[] getNum4_general() {
        return num4_general;
    }

    public int[] getNum5_general() {
        return num5_general;
    }

    public int[] getNum6_general() {
        return num6_general;
    }

    public int[] getNum7_general() {
        return num7_general;
    }

    public int[] getQian1_danshi() {
        return qian1_danshi;
    }

    public int[] getQian1_danshi_xingtai() {
        return qian1_danshi_xingtai;
    }

    public int[] getQian1_zhixuan() {
        return qian1_zhixuan;
    }

    public int[] getQian2_zhixuan() {
        return qian2_zhixuan;
    }

    public int[] getQian2_zuxuan() {
        return qian2_zuxuan;
    }

    public int[] getQian3_zhixuan() {
        return qian3_zhixuan;
    }

    public int[] getQian3_zuxuan() {
        return qian3_zuxuan;
    }

    public int[] getRenxuan_general() {
        return renxuan_general;
    }

    public int[] getSanxing_zuliu() {
        return sanxing_zuliu;
    }

    public int[] getSanxing_zusan() {
        return sanxing_zusan;
    }

    public int[] getSanxing_zuxuan_span() {
        return sanxing_zuxuan_span;
    }

    public int[] getShuzi() {
        return shuzi;
    }

    public int[] getSum() {
        return sum;
    }

    public int[] getWuxing_tongxuan() {
        return wuxing_tongxuan;
    }

    public int[] getXingtai() {
        return xingtai;
    }

    public int[] getYixing_zhixuan_swing() {
        return yixing_zhixuan_swing;
    }

    public int[] getZhixuanfushi() {
        return zhixuanfushi;
    }

    public int[] getZuliufushi() {
        return zuliufushi;
    }

    public int[] getZusanfushi() {
        return zusanfushi;
    }

    public void setDuizi(int[] duizi) {
        this.duizi = duizi;
    }

    public void setDxds(int[] daxiaodanshuang) {
        this.daxiaodanshuang = daxiaodanshuang;
    }

    public void setErbutong(int[] erbutong) {
        this.erbutong = erbutong;
    }

    public void setErtong(int[] ertong) {
        this.ertong = ertong;
    }

    public void setErxing_zuxuan(int[] erxing_zuxuan) {
        this.erxing_zuxuan = erxing_zuxuan;
    }

    public void setErxing_zuxuan_span(int[] erxing_zuxuan_span) {
        this.erxing_zuxuan_span = erxing_zuxuan_span;
    }

    public void setGeneral(int[] general) {
        this.general = general;
    }

    public void setHuase(int[] huase) {
        this.huase = huase;
    }

    public void setNum1_general(int[] num1_general) {
        this.num1_general = num1_general;
    }

    public void setNum2_general(int[] num2_general) {
        this.num2_general = num2_general;
    }

    public void setNum3_general(int[] num3_general) {
        this.num3_general = num3_general;
    }

    public void setNum4_general(int[] num4_general) {
        this.num4_general = num4_general;
    }

    public void setNum5_general(int[] num5_general) {
        this.num5_general = num5_general;
    }

    public void setNum6_general(int[] num6_general) {
        this.num6_general = num6_general;
    }

    public void setNum7_general(int[] num7_general) {
        this.num7_general = num7_general;
    }

    public void setQian1_danshi(int[] qian1_danshi) {
        this.qian1_danshi = qian1_danshi;
    }

    public void setQian1_danshi_xingtai(int[] qian1_danshi_xingtai) {
        this.qian1_danshi_xingtai = qian1_danshi_xingtai;
    }

    public void setQian1_zhixuan(int[] qian1_zhixuan) {
        this.qian1_zhixuan = qian1_zhixuan;
    }

    public void setQian2_zhixuan(int[] qian2_zhixuan) {
        this.qian2_zhixuan = qian2_zhixuan;
    }

    public void setQian2_zuxuan(int[] qian2_zuxuan) {
        this.qian2_zuxuan = qian2_zuxuan;
    }

    public void setQian3_zhixuan(int[] qian3_zhixuan) {
        this.qian3_zhixuan = qian3_zhixuan;
    }

    public void setQian3_zuxuan(int[] qian3_zuxuan) {
        this.qian3_zuxuan = qian3_zuxuan;
    }

    public void setRenxuan_general(int[] renxuan_general) {
        this.renxuan_general = renxuan_general;
    }

    public void setSanxing_zuliu(int[] sanxing_zuliu) {
        this.sanxing_zuliu = sanxing_zuliu;
    }

    public void setSanxing_zusan(int[] sanxing_zusan) {
        this.sanxing_zusan = sanxing_zusan;
    }

    public void setSanxing_zuxuan_span(int[] sanxing_zuxuan_span) {
        this.sanxing_zuxuan_span = sanxing_zuxuan_span;
    }

    public void setShuzi(int[] shuzi) {
        this.shuzi = shuzi;
    }

    public void setSum(int[] sum) {
        this.sum = sum;
    }

    public void setWuxing_tongxuan(int[] wuxing_tongxuan) {
        this.wuxing_tongxuan = wuxing_tongxuan;
    }

    public void setXingtai(int[] xingtai) {
        this.xingtai = xingtai;
    }

    public void setYixing_zhixuan_swing(int[] yixing_zhixuan_swing) {
        this.yixing_zhixuan_swing = yixing_zhixuan_swing;
    }

    public void setZhixuanfushi(int[] zhixuanfushi) {
        this.zhixuanfushi = zhixuanfushi;
    }

    public void setZuliufushi(int[] zuliufushi) {
        this.zuliufushi = zuliufushi;
    }

    public void setZusanfushi(int[] zusanfushi) {
        this.zusanfushi = zusanfushi;
    }

}
