/*
 * Lists PeriodInfo rows in the list's order, each row an award_info_item filled by
 * LotteryUtil.bindPeriodHeader.
 */
package com.netease.caipiao.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.netease.caipiao.R;
import com.netease.caipiao.common.types.PeriodInfo;
import com.netease.caipiao.common.util.LotteryUtil;

import java.util.ArrayList;

/** A game's drawn periods, newest first: a row a period with its draw time and numbers. */
public class AwardPeriodAdapter extends BaseAdapter {
    private final Context context;
    private ArrayList<PeriodInfo> periods = new ArrayList<PeriodInfo>();

    public AwardPeriodAdapter(Context context) {
        this.context = context;
    }

    public void setPeriods(ArrayList<PeriodInfo> periods) {
        // The caller's list is kept, not copied; later changes the caller makes to it show only
        // after the next notifyDataSetChanged.
        this.periods = periods;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return periods.size();
    }

    @Override
    public PeriodInfo getItem(int position) {
        return periods.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused row is bound again with this row's period.
        View row = convertView != null ? convertView : View.inflate(context, R.layout.award_info_item, null);
        PeriodInfo period = periods.get(position);
        // Each period's own gameEn is used, so one list can hold periods of different games.
        LotteryUtil.bindPeriodHeader(context, row, period.getGameEn(), period, false, true, true, false, false, false);
        return row;
    }
}
