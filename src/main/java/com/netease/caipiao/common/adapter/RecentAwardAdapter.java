/*
 * Binds RecentAwardType items to rows from recent_award_item, showing the period as plain text and
 * the drawn numbers and pattern parsed as HTML. Awards come in through setAwards and are read back
 * as the inherited items list.
 */
package com.netease.caipiao.common.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.types.RecentAwardType;

import java.util.List;

/** Rows of the recent draws of a game: the period, the numbers drawn and their pattern (both HTML). */
public class RecentAwardAdapter extends BaseListAdapter<RecentAwardType> {

    public RecentAwardAdapter(Context context, String lotteryCode) {
        super(context);
        // The layout is chosen here, before any row is inflated.
        layoutId = R.layout.recent_award_item;
    }

    public List<RecentAwardType> getAwards() {
        return items;
    }

    public void setAwards(List<RecentAwardType> awards) {
        setData(awards);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when there is no recycled view to reuse.
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, parent, false);
        }
        // A null number or pattern string is replaced by "" before Html.fromHtml, so those fields
        // then show empty.
        RecentAwardType award = getItem(position);
        ((TextView) convertView.findViewById(R.id.recent_award_period)).setText(award.getPeriodTv());
        ((TextView) convertView.findViewById(R.id.recent_award_number)).setText(Html.fromHtml(award.getNumberTv() == null ? "" : award.getNumberTv()));
        ((TextView) convertView.findViewById(R.id.recent_award_xingtai)).setText(Html.fromHtml(award.getXingtai() == null ? "" : award.getXingtai()));
        return convertView;
    }
}
