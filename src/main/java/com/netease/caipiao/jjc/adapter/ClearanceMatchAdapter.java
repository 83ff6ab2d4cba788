/*
 * Adds no behaviour of its own: create, setType and setSelections only forward to
 * MatchListAdapter's setRuleType and setChoices, so rows draw exactly as MatchListAdapter draws
 * them.
 */
package com.netease.caipiao.jjc.adapter;

import android.content.Context;

import com.netease.caipiao.jjc.types.MatchInfo;

import java.util.ArrayList;
import java.util.Hashtable;

/** The same match list under GroupOrderDetailActivity's names. */
public class ClearanceMatchAdapter extends MatchListAdapter {

    public ClearanceMatchAdapter(Context context) {
        super(context);
    }

    public static ClearanceMatchAdapter create(Context context, int type) {
        ClearanceMatchAdapter adapter = new ClearanceMatchAdapter(context);
        adapter.setRuleType(type);
        return adapter;
    }

    public void setType(int type) {
        setRuleType(type);
    }

    public void setSelections(Hashtable<MatchInfo, ArrayList<String>> selections) {
        setChoices(selections);
    }
}
