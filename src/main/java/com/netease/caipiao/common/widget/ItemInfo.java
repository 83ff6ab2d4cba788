package com.netease.caipiao.common.widget;

/** Where a row of a sectioned list sits: its section, its index in the section, its list position. */
public class ItemInfo {
    public int section;
    public int index;
    public int position;
    public boolean header;
}
