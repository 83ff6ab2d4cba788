/*
 * Gives TrendChartBase the dlt specifics: tab names, number ranges, which winning numbers each tab
 * marks and which bet group its pick row fills.
 */
package com.netease.caipiao.szc.trendchart;

import com.netease.caipiao.szc.types.HotCold;
import com.netease.caipiao.szc.types.HotCold$HotColdBean;

import java.util.Arrays;

/** dlt: five front balls of 01..35 (the first group), two back balls of 01..12 (the second). */
class DltTrendChart extends TrendChartBase {

    @Override
    String[] getTrendNames() {
        return new String[]{"冷热", "前区走势", "后区走势"};
    }

    @Override
    int getFirstValue(int trend) {
        return 1;
    }

    @Override
    int getValueCount(int trend) {
        // Tab 2 charts the back numbers 1..12, and any other tab the front numbers 1..35.
        return trend == 2 ? 12 : 35;
    }

    @Override
    int[] getHits(int[] winner, int trend) {
        // The first five entries are front balls and the rest back. With Math.min, a 3-entry
        // winner gives all three to the front and an empty back.
        return trend == 2 ? Arrays.copyOfRange(winner, Math.min(5, winner.length), winner.length) : Arrays.copyOf(winner, Math.min(5, winner.length));
    }

    @Override
    int getPickGroup(int trend) {
        // Tab 1 maps to group 0 and tab 2 to group 1. The hot/cold tab charts trend 1, so it also
        // gets group 0.
        return trend - 1;
    }

    @Override
    HotCold$HotColdBean getHotColdBean(HotCold hotCold) {
        return hotCold.getRed();
    }

    @Override
    public String getEventId() {
        return "dltdata";
    }
}
