/*
 * Exposes JcMatchAdapter's setters under more names. The play type, rule code and rule type all go
 * to setRuleType. Match tickets and chosen options both go to setChoices. The match list and the
 * selected matches both go to setDanMatches, and create builds an adapter with its rule type
 * already set.
 */
package com.netease.caipiao.jjc.adapter;

import android.content.Context;

import com.netease.caipiao.jjc.types.MatchInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/** A sports order's matches with the picks: JcMatchAdapter under the names the group-buy and shared-order pages use. */
public class MatchListAdapter extends JcMatchAdapter {

    public MatchListAdapter(Context context) {
        super(context);
    }

    public static MatchListAdapter create(Context context, int ruleType) {
        MatchListAdapter adapter = new MatchListAdapter(context);
        adapter.setRuleType(ruleType);
        return adapter;
    }

    public void setPlayType(int playType) {
        setRuleType(playType);
    }

    public void setRuleCode(int ruleCode) {
        setRuleType(ruleCode);
    }

    public void setMatchTickets(Hashtable<MatchInfo, ArrayList<String>> matchTickets) {
        setChoices(matchTickets);
    }

    public void setChosen(Hashtable<MatchInfo, ArrayList<String>> chosen) {
        setChoices(chosen);
    }

    /**
     * The list goes to setDanMatches, exactly as in setSelectedMatches.
     */
    public void setMatchList(List<MatchInfo> danMatches) {
        setDanMatches(danMatches);
    }

    public void setSelectedMatches(List<MatchInfo> danMatches) {
        setDanMatches(danMatches);
    }
}
