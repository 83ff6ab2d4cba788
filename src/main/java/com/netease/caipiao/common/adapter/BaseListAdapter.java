/*
 * Base for adapters whose rows come from one list: it keeps the context, an inflater made from it,
 * a layout id for subclasses to set, and the items. It answers count, item and id (the position)
 * from that list, and subclasses write getView.
 */
package com.netease.caipiao.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** List adapter over a list of items; subclasses bind the rows, inflating layoutId. */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    protected int layoutId;
    protected List<T> items = new ArrayList<T>();

    public BaseListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setData(List<T> data) {
        // Null becomes an empty list, so getCount never meets null. A non-null list is kept
        // itself, not copied.
        items = data != null ? data : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public int getCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }
}
