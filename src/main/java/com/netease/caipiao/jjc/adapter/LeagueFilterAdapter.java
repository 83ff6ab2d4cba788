/*
 * Shows league names as tappable text cells and tracks which ones are picked. setLeagues supplies
 * the cells, and setSelectedLeagues, selectAll and clearSelection replace the picked set. A tap on
 * a cell toggles its league in that set through onClick. Every change calls notifyDataSetChanged,
 * so getView redraws each cell's activated state, and getSelectedLeagues reads the picks back in
 * the order of the current league list.
 */
package com.netease.caipiao.jjc.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.caipiao.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/** The leagues of a match list in a grid; a tap picks or drops one. */
public class LeagueFilterAdapter extends BaseAdapter implements View.OnClickListener {
    private final Context context;
    private final ColorStateList textColors;
    private final int padding;
    /**
     * setLeagues replaces this with the caller's own list, so later changes to that list show in
     * the grid.
     */
    private List<String> leagues = new ArrayList<String>();
    /**
     * Can hold names that are not in leagues; getSelectedLeagues filters them out, so such names
     * are never returned.
     */
    private final ArrayList<String> selected = new ArrayList<String>();

    public LeagueFilterAdapter(Context context, ColorStateList textColors, int paddingDip) {
        this.context = context;
        this.textColors = textColors;
        // Converted once here; every cell uses the same padding on all four sides.
        this.padding = StringUtils.dipToPx(context, paddingDip);
    }

    public void setLeagues(List<String> leagues) {
        this.leagues = leagues;
        notifyDataSetChanged();
    }

    public void setSelectedLeagues(List<String> leagues) {
        selected.clear();
        selected.addAll(leagues);
        notifyDataSetChanged();
    }

    /** The picked leagues in the grid's order. */
    public ArrayList<String> getSelectedLeagues() {
        // Walks leagues rather than selected, so picks no longer listed drop out; for example
        // leagues [A,B,C] with selected [C,A,X] gives [A,C].
        ArrayList<String> result = new ArrayList<String>();
        for (String league : leagues) {
            if (selected.contains(league)) {
                result.add(league);
            }
        }
        return result;
    }

    public void selectAll() {
        // Copies the current names into selected, so a later setLeagues does not change the picks.
        setSelectedLeagues(leagues);
    }

    public void clearSelection() {
        setSelectedLeagues(new ArrayList<String>());
    }

    @Override
    public int getCount() {
        return leagues.size();
    }

    @Override
    public String getItem(int position) {
        return leagues.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cells are recycled, so padding, colors and the listener are set only when a cell is
        // created, while text, tag and state are reset on every call.
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            view.setPadding(padding, padding, padding, padding);
            view.setTextColor(textColors);
            view.setOnClickListener(this);
        }
        String league = leagues.get(position);
        view.setText(league);
        // The tag carries the league name, so onClick can find it without a position.
        view.setTag(league);
        // The activated state marks a pick; textColors can give that state its own color.
        view.setActivated(selected.contains(league));
        return view;
    }

    @Override
    public void onClick(View v) {
        String league = (String) v.getTag();
        // remove returns false when the league was not picked, so one tap adds it and the next tap
        // removes it; only one equal entry is removed, so a duplicate from setSelectedLeagues
        // needs two taps to clear.
        if (!selected.remove(league)) {
            selected.add(league);
        }
        notifyDataSetChanged();
    }
}
