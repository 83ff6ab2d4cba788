package com.netease.caipiao.jjc.adapter;

import android.content.Context;

import com.netease.caipiao.jjc.types.CGJMatchInfo;

/** The champion and runner-up pairs (jcgyj), each named "A—B", shown as "A vs B". */
public class ChampionRunnerUpAdapter extends CGJMatchAdapter {

    public ChampionRunnerUpAdapter(Context context, CGJMatchInfo[] items) {
        super(context, items);
    }

    @Override
    protected CharSequence getLabel(CGJMatchInfo item) {
        return item.getTeamName().replace("—", " vs ");
    }
}
