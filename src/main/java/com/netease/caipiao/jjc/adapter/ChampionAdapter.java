/*
 * Labels each champion-guess row with the team's own name; selection, odds and taps are handled by
 * CGJMatchAdapter.
 */
package com.netease.caipiao.jjc.adapter;

import android.content.Context;

import com.netease.caipiao.jjc.types.CGJMatchInfo;

/** The teams of the champion guess (jcgj). */
public class ChampionAdapter extends CGJMatchAdapter {

    public ChampionAdapter(Context context, CGJMatchInfo[] items) {
        super(context, items);
    }

    @Override
    protected CharSequence getLabel(CGJMatchInfo item) {
        return item.getTeamName();
    }
}
