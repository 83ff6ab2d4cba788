package com.netease.caipiao.common.trendcharts;

import android.view.View;

/** Told when a trend chart's content moves (onChange) or is measured (onMeasure); left and top are its offsets. */
public interface TrendChartScrollListener {
    void onChange(View view, int left, int top);

    void onMeasure(View view, int left, int top);
}
