/*
 * Supplies the trend chart's per-game answers for 11-from-5 by play type: the tab names, values 1
 * to 11, which drawn numbers are hits on a tab, and the hot/cold counts. Play types 8 and 10 chart
 * one draw position per tab after the first, while other types chart up to the first five drawn
 * numbers on a single tab.
 */
package com.netease.caipiao.szc.trendchart;

import com.netease.caipiao.szc.types.HotCold;
import com.netease.caipiao.szc.types.HotCold$HotColdBean;

import java.util.Arrays;

/** 11-from-5: the direct rules 8 and 10 chart each position of the draw, the others all five numbers; numbers 01..11. */
class Y11TrendChart extends TrendChartBase {

    private boolean positional() {
        return playType == 8 || playType == 10;
    }

    @Override
    String[] getTrendNames() {
        if (playType == 8) {
            return new String[]{"冷热", "万位走势", "千位走势"};
        } else if (playType == 10) {
            return new String[]{"冷热", "万位走势", "千位走势", "百位走势"};
        }
        return new String[]{"冷热", "基本走势"};
    }

    @Override
    int getFirstValue(int trend) {
        return 1;
    }

    @Override
    int getValueCount(int trend) {
        return 11;
    }

    @Override
    int[] getHits(int[] winner, int trend) {
        if (positional()) {
            // Tab t shows draw position t, so tab 2 gives winner[1]; a draw too short for the tab
            // gives no hit.
            return trend - 1 < winner.length ? new int[]{winner[trend - 1]} : new int[0];
        }
        return Arrays.copyOf(winner, Math.min(5, winner.length));
    }

    @Override
    int getPickGroup(int trend) {
        return positional() ? trend - 1 : 0;
    }

    @Override
    HotCold$HotColdBean getHotColdBean(HotCold hotCold) {
        return playType == 7 ? hotCold.getQian1_danshi() : hotCold.getRenxuan_general();
    }

    @Override
    public String getEventId() {
        return "y11data";
    }
}
