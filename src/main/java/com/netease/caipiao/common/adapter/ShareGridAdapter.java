/*
 * Lays out share targets as centred TextViews in a grid. Each item is a map whose "share_name"
 * String becomes the label and whose "share_drawable" Integer resource becomes the icon drawn
 * above it. setData replaces the whole list and redraws.
 */
package com.netease.caipiao.common.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The share sheet's targets: each item's "share_drawable" above its "share_name". */
public class ShareGridAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Every map must hold a String under "share_name" and an Integer under "share_drawable";
     * getView casts both, and a missing drawable fails when unboxed.
     */
    private List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();

    public ShareGridAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<HashMap<String, Object>> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a recycled TextView is reused; any other view is replaced by a new one.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xff333333);
        view.setText((String) data.get(position).get("share_name"));
        // The icon goes in the top slot at its intrinsic size, so it sits above the label.
        view.setCompoundDrawablesWithIntrinsicBounds(0, (Integer) data.get(position).get("share_drawable"), 0, 0);
        return view;
    }
}
