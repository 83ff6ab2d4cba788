package com.netease.caipiao.common.trendcharts;

/** The way a trend chart is asked whether it can still scroll: its content moving left or right. */
public enum ScrollDirection {
    LEFT, RIGHT
}
