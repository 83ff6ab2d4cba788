/*
 * Binds miss statistics rows. Each item's bet number labels a check toggle, beside its current
 * miss, largest miss and hot/cold count. A progress bar shows the current miss against mostMiss,
 * which the caller sets. A tap stores the checked state on the item and reports the number, less
 * one, to the selection listener. getData exposes the backing list, and refresh redraws after
 * outside changes.
 */
package com.netease.caipiao.szc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.netease.caipiao.R;
import com.netease.caipiao.common.adapter.BaseListAdapter;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.szc.types.MissNumberType;

import java.util.List;

/** Rows of a miss list: the number as a check button, its current and largest miss, its hot/cold count, and a bar of the current miss against the largest of the list. */
public class MissNumberAdapter extends BaseListAdapter<MissNumberType> {

    private NumberSelectionListener selectionListener;
    /**
     * The bar scale for every row; it stays 0 until setMostMiss is called.
     */
    private int mostMiss;

    public MissNumberAdapter(Context context) {
        super(context);
        layoutId = R.layout.item_miss_number;
    }

    public void setSelectionListener(NumberSelectionListener listener) {
        selectionListener = listener;
    }

    public void setMostMiss(int mostMiss) {
        this.mostMiss = mostMiss;
    }

    public List<MissNumberType> getData() {
        return items;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, parent, false);
        }
        final MissNumberType item = getItem(position);
        final ToggleButton toggle = (ToggleButton) convertView.findViewById(R.id.opt_btn);
        toggle.setTextOn(item.getBetNumber());
        toggle.setTextOff(item.getBetNumber());
        toggle.setChecked(item.isChecked());
        // The listener is set again on each bind, so a recycled toggle reports the item it now
        // shows.
        toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setChecked(toggle.isChecked());
                if (selectionListener != null) {
                    // A bet number of "05" is reported as 4.
                    selectionListener.onNumberSelected(StringUtils.toInt(item.getBetNumber()) - 1, toggle.isChecked());
                }
            }
        });
        ((TextView) convertView.findViewById(R.id.miss_current)).setText(String.valueOf(item.getCurrentMiss()));
        ((TextView) convertView.findViewById(R.id.miss_max)).setText(String.valueOf(item.getMaxMiss()));
        ((TextView) convertView.findViewById(R.id.miss_hot)).setText(String.valueOf(item.getMissNumberHotCold()));
        ProgressBar bar = (ProgressBar) convertView.findViewById(R.id.miss_bar);
        // The maximum is at least 1, so a list with no misses still has a valid scale. With
        // mostMiss 20, a current miss of 5 fills a quarter of the bar.
        bar.setMax(Math.max(mostMiss, 1));
        bar.setProgress(item.getCurrentMiss());
        return convertView;
    }
}
