package com.netease.caipiao.jjc.adapter;

import android.content.Context;

import com.netease.caipiao.jjc.types.DGPInfo;
import com.netease.caipiao.jjc.types.MatchInfo;

import java.util.List;

/** A single-match combo order's tickets: DgpAdapter under the names the group-buy pages use. */
public class OptionListAdapter extends DgpAdapter {

    public OptionListAdapter(Context context) {
        super(context);
    }

    public void setDgp(List<DGPInfo> dgp) {
        setDgpList(dgp);
    }

    public void setMatchList(List<MatchInfo> danMatches) {
        setDanMatches(danMatches);
    }

    public void setSelectedMatches(List<MatchInfo> danMatches) {
        setDanMatches(danMatches);
    }
}
