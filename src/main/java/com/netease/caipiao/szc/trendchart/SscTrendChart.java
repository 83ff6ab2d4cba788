package com.netease.caipiao.szc.trendchart;

import com.netease.caipiao.szc.types.HotCold;
import com.netease.caipiao.szc.types.HotCold$HotColdBean;

/** ssc: each of the five digit positions 0..9; a rule of n groups bets the last n positions. */
class SscTrendChart extends TrendChartBase {

    @Override
    String[] getTrendNames() {
        return new String[]{"冷热", "万位走势", "千位走势", "百位走势", "十位走势", "个位走势"};
    }

    @Override
    int getFirstValue(int trend) {
        return 0;
    }

    @Override
    int getValueCount(int trend) {
        return 10;
    }

    @Override
    int[] getHits(int[] winner, int trend) {
        return trend - 1 < winner.length ? new int[]{winner[trend - 1]} : new int[0];
    }

    @Override
    int getPickGroup(int trend) {
        int group = trend - 1 - (5 - betItem.getGroupCount());
        return group >= 0 ? group : -1;
    }

    /** The hot/cold counts are of the last digit. */
    @Override
    int getHotColdTrend() {
        return 5;
    }

    @Override
    HotCold$HotColdBean getHotColdBean(HotCold hotCold) {
        return hotCold.getYixing_zhixuan();
    }

    @Override
    public String getEventId() {
        return "sscdata";
    }
}
