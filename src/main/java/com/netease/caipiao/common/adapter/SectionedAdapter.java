package com.netease.caipiao.common.adapter;

import android.database.DataSetObservable;
import android.view.View;
import android.view.ViewGroup;

/** The sections a ClassifiedListView shows: a header each, then its items unless collapsed; notifyChanged() refreshes the list. */
public abstract class SectionedAdapter extends DataSetObservable {

    public abstract int[] getSectionCounts();

    public abstract View getHeaderView(int position, int section, View convertView);

    public abstract View getItemView(int section, int index, View convertView, ViewGroup parent);

    public boolean isCollapsed(int section) {
        return false;
    }
}
