package com.netease.caipiao.szc.trendchart;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

/** The views of a trend chart dialog: the trend tabs, the settings button, the tip, the chart and the pick row's scroller. */
class TrendChartViews {
    ToggleButton[] trendButtons;
    TextView settingsView;
    View tipView;
    TrendChartView chartView;
    HorizontalScrollView scrollView;
}
