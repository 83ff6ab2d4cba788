/*
 * Draws the teams of a champion order with a layout supplied by the caller, which must contain
 * order_jc_match and order_jc_result. The first view shows the name with the odds in brackets, the
 * second shows the outcome.
 */
package com.netease.caipiao.jjc.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.adapter.BaseListAdapter;
import com.netease.caipiao.jjc.types.Team;

import java.util.List;

/** The teams picked in a champion order, a row each: name, odds and, once known, whether it won. */
public class JcTeamAdapter extends BaseListAdapter<Team> {

    public JcTeamAdapter(Context context, int layoutId, List<Team> teams) {
        super(context);
        this.layoutId = layoutId;
        setData(teams);
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        if (v == null) {
            v = inflater.inflate(layoutId, parent, false);
        }
        Team team = getItem(position);
        ((TextView) v.findViewById(R.id.order_jc_match)).setText(Html.fromHtml(team.getTeamName()
                + "<font color='#0e57c4'>[" + team.getSp() + "]</font>"));
        // Null means not decided. A result equal to this team's name, compared exactly, shows as a
        // hit; any other result is shown as given.
        String result = team.getLotResCn();
        ((TextView) v.findViewById(R.id.order_jc_result)).setText(result == null ? "待定"
                : result.equals(team.getTeamName()) ? "命中" : result);
        return v;
    }
}
