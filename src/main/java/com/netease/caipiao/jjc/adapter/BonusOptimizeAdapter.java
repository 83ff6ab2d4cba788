/*
 * Draws the two-line rows of the prize-optimization list from BonusOptimizeInfo items. Ordinary
 * rows join each match's host team and pick on the first line and show times and prize on the
 * second. Separator rows show a header whose wording depends on the oneInTwo flag given to
 * setGameInfo.
 */
package com.netease.caipiao.jjc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.caipiao.common.adapter.BaseListAdapter;
import com.netease.caipiao.jjc.types.BonusOptimizeParserJson.BonusOptimizeInfo;
import com.netease.caipiao.jjc.types.OptimizeMatchInfo;

/** Rows of the prize-optimization breakdown: a combination's picks over its times and prize; item type 1 is the separator. */
public class BonusOptimizeAdapter extends BaseListAdapter<BonusOptimizeInfo> {
    private String gameEn;
    private boolean oneInTwo;

    public BonusOptimizeAdapter(Context context) {
        super(context);
        layoutId = android.R.layout.simple_list_item_2;
    }

    public void setGameInfo(String gameEn, boolean oneInTwo) {
        this.gameEn = gameEn;
        this.oneInTwo = oneInTwo;
        // Redraws because the separator text depends on oneInTwo.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        if (v == null) {
            v = inflater.inflate(layoutId, parent, false);
        }
        BonusOptimizeInfo info = getItem(position);
        TextView picks = (TextView) v.findViewById(android.R.id.text1);
        TextView detail = (TextView) v.findViewById(android.R.id.text2);
        if (info.getItemType() == 1) {
            picks.setText(oneInTwo ? "以下组合未投注(二选一)" : "以下组合未投注");
            // Cleared because the view may be a recycled ordinary row that still holds times and
            // prize.
            detail.setText("");
            return v;
        }
        StringBuilder sb = new StringBuilder();
        for (OptimizeMatchInfo match : info.getMatches()) {
            // The × goes only between picks: two matches give "A 3 × B 1".
            sb.append(sb.length() > 0 ? " × " : "").append(match.getHostTeam()).append(' ').append(match.getStakeNumber());
        }
        picks.setText(sb.toString());
        detail.setText(info.getTimes() + "倍  奖金" + info.getBonus() + "元");
        return v;
    }
}
