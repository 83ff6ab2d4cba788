/*
 * Gives TrendChartBase the ssq specifics: tab names, number ranges, which winning numbers each tab
 * marks and which bet group its pick row fills.
 */
package com.netease.caipiao.szc.trendchart;

import com.netease.caipiao.szc.types.HotCold;
import com.netease.caipiao.szc.types.HotCold$HotColdBean;

import java.util.Arrays;

/** ssq: six red balls of 01..33 (the first group), one blue of 01..16 (the second). */
class SsqTrendChart extends TrendChartBase {

    @Override
    String[] getTrendNames() {
        return new String[]{"冷热", "红球走势", "蓝球走势"};
    }

    @Override
    int getFirstValue(int trend) {
        return 1;
    }

    @Override
    int getValueCount(int trend) {
        // Tab 2 charts the blue numbers 1..16, and any other tab the reds 1..33.
        return trend == 2 ? 16 : 33;
    }

    @Override
    int[] getHits(int[] winner, int trend) {
        // The first six entries are red and the rest blue. A 7-entry winner gives indices 0..5 to
        // tab 1 and index 6 to tab 2, and a shorter array leaves tab 2 empty.
        return trend == 2 ? Arrays.copyOfRange(winner, Math.min(6, winner.length), winner.length) : Arrays.copyOf(winner, Math.min(6, winner.length));
    }

    @Override
    int getPickGroup(int trend) {
        // Tab 1 maps to group 0 and tab 2 to group 1.
        return trend - 1;
    }

    @Override
    HotCold$HotColdBean getHotColdBean(HotCold hotCold) {
        return hotCold.getRed();
    }

    @Override
    public String getEventId() {
        return "ssqdata";
    }
}
