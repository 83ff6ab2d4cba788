package com.netease.caipiao.szc.trendchart;

import com.netease.caipiao.R;
import com.netease.caipiao.szc.types.HotCold;
import com.netease.caipiao.szc.types.HotCold$HotColdBean;

/**
 * kuai3: the sum rule charts the sum 3..18 (tab 1), the dice 1..6 (tab 2) and the sum's
 * big/small odd/even (tab 3); the other rules chart the dice 1..6 (tabs 1 and 2). Tab names
 * come from the rule's k3_trend_tabs array.
 */
class Kuai3TrendChart extends TrendChartBase {

    private boolean sumRule() {
        return playType == 0;
    }

    @Override
    String[] getTrendNames() {
        int names;
        if (sumRule()) {
            names = R.array.k3_trend_tabs_sum;
        } else if (playType == 1) {
            names = R.array.k3_trend_tabs_same3;
        } else if (playType == 2) {
            names = R.array.k3_trend_tabs_same2;
        } else if (playType == 3 || playType == 5) {
            names = R.array.k3_trend_tabs_diff3;
        } else {
            names = R.array.k3_trend_tabs_diff2;
        }
        return activity.getResources().getStringArray(names);
    }

    @Override
    int getFirstValue(int trend) {
        return sumRule() && trend == 1 ? 3 : trend == 3 ? 0 : 1;
    }

    @Override
    int getValueCount(int trend) {
        return sumRule() && trend == 1 ? 16 : trend == 3 ? 4 : 6;
    }

    /** Tab 3: 0 big (sum 11 and up), 1 small, 2 odd, 3 even. */
    @Override
    String getLabel(int trend, int value) {
        return trend == 3 ? new String[]{"大", "小", "单", "双"}[value] : String.valueOf(value);
    }

    @Override
    int[] getHits(int[] winner, int trend) {
        int sum = 0;
        for (int n : winner) {
            sum += n;
        }
        if (sumRule() && trend == 1) {
            return new int[]{sum};
        } else if (trend == 3) {
            return new int[]{sum >= 11 ? 0 : 1, sum % 2 == 1 ? 2 : 3};
        }
        return winner;
    }

    @Override
    int getPickGroup(int trend) {
        return trend == 3 ? -1 : 0;
    }

    @Override
    HotCold$HotColdBean getHotColdBean(HotCold hotCold) {
        return sumRule() ? hotCold.getSum() : hotCold.getButong();
    }

    @Override
    public String getEventId() {
        return "xinkuai3data";
    }
}
