/*
 * Adapter over an array of strings, each row a centred TextView built in code. The setters change
 * the column count, selected index, text size and selected background, but only setItems notifies,
 * so the others show on the next redraw. getView paints the row at selectedIndex white on the
 * selected background, and every other row dark grey on transparent.
 */
package com.netease.caipiao.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** Text choices laid out in numColumns columns; the selected one gets the selected background. */
public class BetListAdapter extends BaseAdapter {
    private final Context context;
    private String[] items = new String[0];
    private int numColumns = 1;
    /**
     * -1 matches no position, so nothing is shown selected.
     */
    private int selectedIndex = -1;
    private float textSize = 14;
    private int selectedBackground;

    public BetListAdapter(Context context) {
        this.context = context;
    }

    public void setItems(String[] items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setNumColumns(int numColumns) {
        this.numColumns = numColumns;
    }

    public int getNumColumns() {
        return numColumns;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public void setSelectedBackground(int resId) {
        selectedBackground = resId;
    }

    public int getCount() {
        return items.length;
    }

    public String getItem(int position) {
        return items[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            // This is 10 dp in pixels: a density of 2.0 gives 20 px.
            int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
            view.setPadding(padding, padding, padding, padding);
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
        }
        view.setText(items[position]);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        boolean selected = position == selectedIndex;
        // Colour and background are set on every bind because a recycled view may still carry the
        // selected look.
        view.setTextColor(selected ? Color.WHITE : Color.DKGRAY);
        if (selected && selectedBackground != 0) {
            view.setBackgroundResource(selectedBackground);
        } else {
            // Without a selected resource, the chosen row gets a fixed colour. Other rows are
            // cleared to transparent.
            view.setBackgroundColor(selected ? 0xff3c7fd0 : Color.TRANSPARENT);
        }
        return view;
    }
}
