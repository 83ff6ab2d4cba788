package com.netease.caipiao.common.widget;

import android.view.View;

/** A cell of a GridTable: its view and how many columns it spans. */
public class TableCell {
    public final View view;
    public final int span;

    public TableCell(View view, int span) {
        this.view = view;
        this.span = span;
    }
}
