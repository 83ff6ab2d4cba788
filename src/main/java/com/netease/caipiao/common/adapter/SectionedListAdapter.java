package com.netease.caipiao.common.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** A list in sections, a header row each followed by its items unless the section is folded (isSelected). */
public abstract class SectionedListAdapter<T> extends BaseAdapter {
    private List<List<T>> sections = new ArrayList<List<T>>();
    /** Per row: the section, and the item's index in it or -1 for the header. */
    private final List<int[]> rows = new ArrayList<int[]>();

    public void setSections(List<List<T>> sections) {
        this.sections = sections;
    }

    public int[] getSectionCounts() {
        int[] counts = new int[sections.size()];
        for (int i = 0; i < counts.length; i++) {
            counts[i] = sections.get(i).size();
        }
        return counts;
    }

    public T getSectionItem(int section, int index) {
        return sections.get(section).get(index);
    }

    /** True when the section is folded to its header. */
    public boolean isSelected(int section) {
        return false;
    }

    /** Rebuilds the rows from the sections and their flags, then redraws. */
    public void refresh() {
        rows.clear();
        for (int s = 0; s < sections.size(); s++) {
            rows.add(new int[] { s, -1 });
            if (!isSelected(s)) {
                for (int i = 0; i < sections.get(s).size(); i++) {
                    rows.add(new int[] { s, i });
                }
            }
        }
        notifyDataSetChanged();
    }

    /** The header row of a section. */
    public abstract View getView(int position, int section, View convertView);

    /** The row of an item of a section. */
    public abstract View getItemView(T item, int section, int index, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        int[] row = rows.get(position);
        return row[1] < 0 ? null : getSectionItem(row[0], row[1]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position)[1] < 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] row = rows.get(position);
        if (row[1] < 0) {
            return getView(position, row[0], convertView);
        }
        return getItemView(getSectionItem(row[0], row[1]), row[0], row[1], convertView, parent);
    }
}
