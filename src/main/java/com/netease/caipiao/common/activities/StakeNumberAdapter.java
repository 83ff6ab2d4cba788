/*
 * Shows each StakeNumber in a TextView built in code, its HTML text coming from
 * BetTextFormatter.formatNumberHtml with the game and the current award number; toggling collapse
 * or changing the award number redraws the list.
 */
package com.netease.caipiao.common.activities;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.netease.caipiao.common.adapter.BaseListAdapter;
import com.netease.caipiao.common.types.StakeNumber;
import com.netease.caipiao.common.util.BetTextFormatter;

import java.util.List;

/**
 * Stake numbers of an order, one row each, with the numbers that match the award number marked.
 * Collapsed, it shows no rows; rows are clickable only when set so.
 */
public class StakeNumberAdapter extends BaseListAdapter<StakeNumber> {
    private final String gameEn;
    private String awardNumber;
    private boolean collapsed;
    private boolean itemClickable;

    public StakeNumberAdapter(Context context, String gameEn) {
        this(context, gameEn, null);
    }

    public StakeNumberAdapter(Context context, String gameEn, String awardNumber) {
        super(context);
        this.gameEn = gameEn;
        this.awardNumber = awardNumber;
    }

    /**
     * Redraws at once so the marks follow the new award number.
     */
    public void setAwardNumber(String awardNumber) {
        this.awardNumber = awardNumber;
        notifyDataSetChanged();
    }

    public void setStakeNumbers(List<StakeNumber> stakeNumbers) {
        setData(stakeNumbers);
    }

    public List<StakeNumber> getStakeNumbers() {
        // Returns the base adapter's own list, not a copy.
        return items;
    }

    public void toggle() {
        // Collapsing makes getCount report zero rows, so the list hides them without dropping the
        // data.
        collapsed = !collapsed;
        notifyDataSetChanged();
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public void setItemClickable(boolean clickable) {
        itemClickable = clickable;
    }

    @Override
    public int getCount() {
        return collapsed ? 0 : items.size();
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row gets the same answer; clickability is not set per item.
        return itemClickable;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(context);
            // 8 dp in pixels, e.g. 16 at density 2; the left and right sides get twice that, 32.
            int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
            view.setPadding(padding * 2, padding, padding * 2, padding);
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
        }
        // The award number is still null when the two-argument constructor was used; it is passed
        // on as it is.
        view.setText(Html.fromHtml(BetTextFormatter.formatNumberHtml(context, gameEn, getItem(position), awardNumber)));
        return view;
    }
}
