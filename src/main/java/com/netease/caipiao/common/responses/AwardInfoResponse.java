/*
 * Wraps one awardData object whose list holds per-game draw entries. toAwardInfoList filters that
 * list into a new one and leaves the stored list unchanged.
 */
package com.netease.caipiao.common.responses;

import com.netease.caipiao.common.types.AwardInfo;

import java.util.ArrayList;
import java.util.List;

/** award/info: `awardData` {totalBonus, list [AwardInfo]}. */
public class AwardInfoResponse extends LotteryResponse {
    /**
     * Null until set; callers of getAwardData must check it.
     */
    private AwardData awardData;

    public AwardData getAwardData() {
        return awardData;
    }

    public void setAwardData(AwardData awardData) {
        this.awardData = awardData;
    }

    public static class AwardData {
        private String totalBonus;
        /**
         * Starts empty, so toAwardInfoList yields an empty list when no list was set.
         */
        private ArrayList<AwardInfo> list = new ArrayList<AwardInfo>();

        public String getTotalBonus() {
            return totalBonus;
        }

        public void setTotalBonus(String totalBonus) {
            this.totalBonus = totalBonus;
        }

        public ArrayList<AwardInfo> getList() {
            return list;
        }

        public void setList(ArrayList<AwardInfo> list) {
            this.list = list;
        }

        /** The games that have at least one draw. */
        public List<AwardInfo> toAwardInfoList() {
            List<AwardInfo> infos = new ArrayList<AwardInfo>();
            for (AwardInfo info : list) {
                // Skips entries missing gameEn, entries with null periods and entries with no
                // periods; for example, three entries with 2, 0 and null periods give a one-entry
                // result.
                if (info.getGameEn() != null && info.getPeriods() != null && info.getPeriods().size() > 0) {
                    infos.add(info);
                }
            }
            return infos;
        }
    }
}
