package com.netease.caipiao.common.widget;

/** Content of a RefreshableView that says whether a downward drag belongs to it. */
public interface FlickDownCheckable {
    boolean canFlickDown();
}
