/*
 * Draws a sports order's matches from the BaseListAdapter data set by setMatches. For each match,
 * the option codes stored in choices under that match are turned into display names by ruleType.
 * The result from ClearanceTextUtil is shown once the ticket status is not 0 and gameEn is set. A
 * pick equal to the result, as code or as name, is coloured, and danMatches adds the banker mark.
 */
package com.netease.caipiao.jjc.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.adapter.BaseListAdapter;
import com.netease.caipiao.common.util.ClearanceTextUtil;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.jjc.types.MatchInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/** The matches of a sports order, a row each: match, teams, the options picked (胆 a banker) and the result, a hit marked red. */
public class JcMatchAdapter extends BaseListAdapter<MatchInfo> {
    private int ruleType;
    private String gameEn;
    /**
     * Empty defaults, so rows draw before setChoices or setDanMatches are called; a match with no
     * entry shows no picks.
     */
    private Hashtable<MatchInfo, ArrayList<String>> choices = new Hashtable<MatchInfo, ArrayList<String>>();
    private List<MatchInfo> danMatches = new ArrayList<MatchInfo>();
    private int ticketStatus;

    public JcMatchAdapter(Context context) {
        super(context);
        layoutId = R.layout.item_order_jc;
    }

    /** The adapter for an order of the given rule type. */
    public static JcMatchAdapter create(Context context, int ruleType) {
        JcMatchAdapter adapter = new JcMatchAdapter(context);
        adapter.setRuleType(ruleType);
        return adapter;
    }

    public void setRuleType(int ruleType) {
        this.ruleType = ruleType;
    }

    public void setGameEn(String gameEn) {
        this.gameEn = gameEn;
    }

    public void setMatches(List<MatchInfo> matches) {
        setData(matches);
    }

    public void setChoices(Hashtable<MatchInfo, ArrayList<String>> choices) {
        this.choices = choices;
        notifyDataSetChanged();
    }

    public void setDanMatches(List<MatchInfo> danMatches) {
        this.danMatches = danMatches;
        notifyDataSetChanged();
    }

    /** Before the tickets are out (status 0) the results are not shown. */
    public void setTicketStatus(int ticketStatus) {
        this.ticketStatus = ticketStatus;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        if (v == null) {
            v = inflater.inflate(layoutId, parent, false);
        }
        MatchInfo match = getItem(position);
        // An empty result means the result column shows the pending text and no pick can be marked
        // a hit.
        String result = ticketStatus == 0 || gameEn == null ? "" : ClearanceTextUtil.getResultText(gameEn, match);
        StringBuilder picks = new StringBuilder();
        // Looked up by MatchInfo's hashCode and equals, so the keys must be the very matches, or
        // equal ones, that are in the data list.
        ArrayList<String> chosen = choices.get(match);
        if (chosen != null) {
            // For rule types 3 and 26 each code must be a number indexing GOAL_COUNT_OPTIONS, or
            // the parse or the index throws.
            for (String code : chosen) {
                // Each play's options by their names (ClearanceTextUtil's texts, as the match page shows them); 3/1/0 as 胜/平/负 in the others.
                String text = ruleType == 2 || ruleType == 27 ? ClearanceTextUtil.optionToScore(code)
                        : ruleType == 3 || ruleType == 26 ? SportsMatchAdapter.GOAL_COUNT_OPTIONS[Integer.parseInt(code)].toString()
                        : ruleType == 4 || ruleType == 28 ? ClearanceTextUtil.getBqcspfText(code)
                        : ruleType == 29 ? ClearanceTextUtil.getSxdsText(code) : ruleType == 12 ? ClearanceTextUtil.getSfcText(code)
                        : ruleType == 13 ? ClearanceTextUtil.getDxfcText(code)
                        : "3".equals(code) ? "胜" : "1".equals(code) ? "平" : "0".equals(code) ? "负" : code;
                // Both forms are compared: with rule type 1 a pick "3" shows as 胜, and it is a hit
                // whether the result is 3 or 胜.
                boolean hit = !StringUtils.isEmpty(result) && (code.equals(result) || text.equals(result));
                // Each pick ends in a space; Html.fromHtml below renders the font tag.
                picks.append(hit ? "<font color='#c4110c'>" + text + "</font> " : text + " ");
            }
        }
        ((TextView) v.findViewById(R.id.order_jc_match)).setText(Html.fromHtml(match.getMatchOrder() + " "
                + match.getHomeTeam() + " VS " + match.getRoadTeam() + (danMatches.contains(match) ? " (胆)" : "")
                + "<br/>" + picks));
        ((TextView) v.findViewById(R.id.order_jc_result)).setText(StringUtils.isEmpty(result) ? "待开奖" : result);
        return v;
    }
}
