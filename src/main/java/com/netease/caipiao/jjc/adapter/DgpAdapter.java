/*
 * Turns the tickets of a single-match combo order into one text row each. The screen supplies the
 * order's matches, its banker matches, the ticket details (directly or flattened from combos by
 * setDgpList) and one ticketing status for the whole order. getView looks up each ticket line's
 * match by code to name its teams, then appends the ticket's times and that status.
 */
package com.netease.caipiao.jjc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.jjc.types.DGPInfo;
import com.netease.caipiao.jjc.types.DGPInfo.Couple;
import com.netease.caipiao.jjc.types.DGPInfo.Detail;
import com.netease.caipiao.jjc.types.MatchInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Tickets of a single-match combo order, one row each: every match of the ticket with the options
 * bet on it (胆 marks a banker match), the ticket's times, and the order's ticketing state.
 */
public class DgpAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Empty lists by default, so getCount and getView work before any setter is called.
     */
    private List<MatchInfo> matches = new ArrayList<MatchInfo>();
    private List<MatchInfo> danMatches = new ArrayList<MatchInfo>();
    private List<Detail> details = new ArrayList<Detail>();
    /**
     * 0 until set, which statusText shows as waiting.
     */
    private int ticketStatus;
    private String gameEn;

    public DgpAdapter(Context context) {
        this.context = context;
    }

    public void setMatches(List<MatchInfo> matches) {
        this.matches = matches;
        notifyDataSetChanged();
    }

    public void setDanMatches(List<MatchInfo> danMatches) {
        this.danMatches = danMatches;
        notifyDataSetChanged();
    }

    public void setDetails(List<Detail> details) {
        this.details = details;
        notifyDataSetChanged();
    }

    /** The tickets of every combo, in order. */
    public void setDgpList(List<DGPInfo> dgpList) {
        // Combos are flattened in order: two combos of 3 and 2 tickets give 5 rows, the first
        // combo's tickets first.
        List<Detail> all = new ArrayList<Detail>();
        for (DGPInfo info : dgpList) {
            all.addAll(info.getDetails());
        }
        setDetails(all);
    }

    public void setTicketStatus(int ticketStatus) {
        this.ticketStatus = ticketStatus;
        notifyDataSetChanged();
    }

    public void setGameEn(String gameEn) {
        this.gameEn = gameEn;
    }

    public int getCount() {
        return details.size();
    }

    public Detail getItem(int position) {
        return details.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * A linear scan returning the first match whose code equals matchCode. A match without a code
     * never matches, and when nothing matches the result is null, in which case getView prints the
     * raw code.
     */
    private MatchInfo findMatch(String matchCode) {
        for (MatchInfo match : matches) {
            if (match.getMatchCode() != null && match.getMatchCode().equals(matchCode)) {
                return match;
            }
        }
        return null;
    }

    /** Ticket states as the order detail shows them: 0 waiting, 1 printed, 2 failed, 3 printing. */
    private String statusText() {
        // Any value outside 1 to 3, not only 0, falls to the waiting text.
        switch (ticketStatus) {
        case 1:
            return context.getString(R.string.ticketed_success);
        case 2:
            return context.getString(R.string.ticketed_failure);
        case 3:
            return context.getString(R.string.ticketing);
        default:
            return context.getString(R.string.wait_ticketing);
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because this adapter only ever hands the list TextViews it built below.
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(context);
            // 10dp converted to pixels: at density 2 the padding is 20px.
            int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
            view.setPadding(padding, padding, padding, padding);
            // List children need AbsListView layout params; the row spans the width and grows with
            // its lines.
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
        }
        Detail detail = details.get(position);
        StringBuilder text = new StringBuilder();
        for (Couple couple : detail.getCuples()) {
            MatchInfo match = findMatch(couple.getMatchCode());
            if (match != null) {
                text.append(match.getHomeTeam()).append(" VS ").append(match.getRoadTeam());
                // contains uses MatchInfo's equals, so the banker list must hold the same matches
                // as the match list.
                if (danMatches.contains(match)) {
                    text.append("(胆)");
                }
            } else {
                text.append(couple.getMatchCode());
            }
            text.append("  ").append(couple.getBetCode()).append('\n');
        }
        // Every match line ends in a newline, so times and status form the last line. The status
        // is the order's and is the same on every row.
        text.append(detail.getPairTimes()).append("倍  ").append(statusText());
        view.setText(text);
        return view;
    }
}
