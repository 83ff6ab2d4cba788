/*
 * Binds one row per match of a pools order using the item_order_jc layout. setAwardNumber splits
 * the draw into one result per match, setResults gives the picks for each match, and
 * setStakeNumber keeps the raw stake text that isBanker searches for bracketed picks. getView
 * joins these by position: each pick character found in the match's result is wrapped in red font
 * markup, and the row shows the number, the teams, a banker mark and either the result or a
 * pending label.
 */
package com.netease.caipiao.jjc.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.adapter.BaseListAdapter;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.jjc.types.MatchInfo;

import java.util.ArrayList;
import java.util.List;

/** A one-stake football pools order: each match with the picks of the stake, its result, the hits in red. */
public class SfcResultAdapter extends BaseListAdapter<MatchInfo> {
    /**
     * One entry per match position; positions past its end count as undecided.
     */
    private String[] awards = new String[0];
    private String stakeNumber;
    private List<String> results = new ArrayList<String>();

    public SfcResultAdapter(Context context) {
        super(context);
        layoutId = R.layout.item_order_jc;
    }

    /** The draw, a result a match ("3 1 * 0 ..."). */
    public void setAwardNumber(String awardNumber) {
        // Splits on runs of spaces after trimming; an empty string gives no entries, so every row
        // shows as pending.
        awards = StringUtils.isEmpty(awardNumber) ? new String[0] : awardNumber.trim().split(" +");
        notifyDataSetChanged();
    }

    /**
     * Does not notify, so set it before setResults or setAwardNumber so that the redraw they
     * trigger sees it.
     */
    public void setStakeNumber(String stakeNumber) {
        this.stakeNumber = stakeNumber;
    }

    /** The picks of each match, from the stake. */
    public void setResults(List<String> results) {
        this.results = results;
        notifyDataSetChanged();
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
        // A missing result becomes "*", which the row shows as pending.
        String award = position < awards.length ? awards[position] : "*";
        String picks = position < results.size() ? results.get(position) : "";
        StringBuilder text = new StringBuilder();
        for (char c : picks.toCharArray()) {
            // Each pick character is checked on its own; result "3" with picks "31" turns only the
            // 3 red.
            boolean hit = award.indexOf(c) >= 0;
            text.append(hit ? "<font color='#c4110c'>" + c + "</font> " : c + " ");
        }
        boolean banker = isBanker(position);
        ((TextView) v.findViewById(R.id.order_jc_match)).setText(Html.fromHtml((position + 1) + " "
                + match.getHomeTeam() + " VS " + match.getRoadTeam() + (banker ? " (胆)" : "") + "<br/>" + text));
        ((TextView) v.findViewById(R.id.order_jc_result)).setText("*".equals(award) ? "待开奖" : award);
        return v;
    }

    /** Whether the picks of this match stand bracketed in the stake, walking the matches in order. */
    private boolean isBanker(int position) {
        if (stakeNumber == null || position >= results.size()) {
            return false;
        }
        // The search starts after the previous match's picks, so equal pick strings of different
        // matches are found at their own spots; for example, stake "3 (10) 1" with picks [3,10,1]
        // finds "10" at index 3, with "(" before it and ")" at index 5, so match 2 is a banker.
        int from = 0;
        for (int i = 0; i <= position; i++) {
            String p = results.get(i);
            int at = stakeNumber.indexOf(p, from);
            // When a match's picks are not found from here on, the stake and the results disagree,
            // so no banker mark is shown.
            if (at < 0) {
                return false;
            }
            from = at + p.length();
            if (i == position) {
                return at > 0 && stakeNumber.charAt(at - 1) == '(' && stakeNumber.startsWith(")", from);
            }
        }
        return false;
    }
}
