/*
 * Binds one two-line row per match of a single-stake order. The result text and the stake text are
 * each split into one token per match, and the picks come as one string per match. getView lines
 * these up by position: the first line shows the number, the teams and a banker mark when that
 * match's stake token starts with "(", and the second shows the pick and the result, red when the
 * pick contains the result's last character. Unlike SfcResultAdapter, none of these setters
 * notify, so the list must be redrawn after they are called.
 */
package com.netease.caipiao.jjc.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.caipiao.common.adapter.BaseListAdapter;
import com.netease.caipiao.jjc.types.MatchInfo;

import java.util.ArrayList;
import java.util.List;

/** A single-stake 14-match (or 9-match) order, a row a match: the teams, the options picked and the result, a hit marked red. */
public class SfcSingleAdapter extends BaseListAdapter<MatchInfo> {
    private String[] results = new String[0];
    private String[] stakes = new String[0];
    private ArrayList<String> selectedBalls = new ArrayList<String>();

    public SfcSingleAdapter(Context context) {
        super(context);
        layoutId = android.R.layout.simple_list_item_2;
    }

    /** The results of the matches in order, 3/1/0 each, "*" while undecided, space-separated. */
    public void setAwardNumber(String awardNumber) {
        // Null gives no entries, so every row reads as pending.
        results = awardNumber == null ? new String[0] : awardNumber.trim().split(" +");
    }

    /** The stake, one part a match ("(31)" a banker, "-" none). */
    public void setStakeNumber(String stakeNumber) {
        stakes = stakeNumber == null ? new String[0] : stakeNumber.trim().split(" +");
    }

    public void setSelectedBalls(ArrayList<String> selectedBalls) {
        this.selectedBalls = selectedBalls;
    }

    public void setMatches(List<MatchInfo> matches) {
        setData(matches);
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        if (v == null) {
            v = inflater.inflate(layoutId, parent, false);
        }
        MatchInfo match = getItem(position);
        String pick = position < selectedBalls.size() ? selectedBalls.get(position) : "";
        String result = position < results.length ? results[position] : "*";
        // Relies on the stake having exactly one space-separated token per match, in match order.
        boolean banker = position < stakes.length && stakes[position].startsWith("(");
        ((TextView) v.findViewById(android.R.id.text1)).setText((position + 1) + ". " + match.getHomeTeam() + " VS "
                + match.getRoadTeam() + (banker ? " (胆)" : ""));
        String resultText = "*".equals(result) ? "待开奖" : result;
        // Only the result's last character is compared; result "3" with pick "31" turns red, and a
        // longer result matches on its final character.
        if (!"*".equals(result) && pick.contains(result.substring(result.length() - 1))) {
            resultText = "<font color='#c4110c'>" + result + "</font>";
        }
        ((TextView) v.findViewById(android.R.id.text2)).setText(Html.fromHtml("投注 " + pick + "  赛果 " + resultText));
        return v;
    }
}
