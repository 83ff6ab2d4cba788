package com.netease.caipiao.common.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.netease.caipiao.common.types.bet.SportsBetItem;
import com.netease.caipiao.jjc.types.MatchInfo;

import java.util.List;

/** The chosen matches of a sports bet item, a row each; the subclass draws the rows. */
public abstract class BetItemAdapter extends BaseAdapter {
    protected final Context context;
    protected final SportsBetItem betItem;
    /** The item's own list of chosen matches, so the rows follow its picks. */
    protected final List<MatchInfo> items;

    public BetItemAdapter(Context context, SportsBetItem betItem) {
        this.context = context;
        this.betItem = betItem;
        this.items = betItem.getChosenMatches();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MatchInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Shows the match of a row: league, number, kick-off and teams. */
    protected void showMatchDescription(View anchor, Integer position) {
        MatchInfo m = getItem(position);
        new AlertDialog.Builder(context).setTitle(m.getLeagueName() + " " + m.getMatchOrder())
                .setMessage(m.getHomeTeam() + " VS " + m.getRoadTeam() + "\n" + m.getMatchTime())
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
