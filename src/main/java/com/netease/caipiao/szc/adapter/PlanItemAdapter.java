/*
 * Shows a smart-follow plan's items, one row each. It turns each row's minus, plus and typed times
 * into onTimesChanged calls. The adapter never writes an item's times itself; the listener applies
 * the change and then redraws, for example through setItems. Each clickable view carries its row
 * position in its tag, which the handlers read back. gameEn decides whether periods are shortened.
 */
package com.netease.caipiao.szc.adapter;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.szc.types.SmartFollowPlanItem;

import java.util.ArrayList;
import java.util.List;

/** Smart-follow plan rows: the period, its times (-, typed, +), what it costs and earns when won. */
public class PlanItemAdapter extends BaseAdapter implements View.OnClickListener, TextView.OnEditorActionListener {
    private final Context context;
    /**
     * setItems may pass null, which getCount treats as zero rows.
     */
    private List<SmartFollowPlanItem> items = new ArrayList<SmartFollowPlanItem>();
    private PlanItemChangeListener listener;
    private String gameEn;

    public PlanItemAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<SmartFollowPlanItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnTimesChangedListener(PlanItemChangeListener listener) {
        this.listener = listener;
    }

    public void setGameEn(String gameEn) {
        this.gameEn = gameEn;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public SmartFollowPlanItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.smart_follow_plan_item, parent, false);
        SmartFollowPlanItem item = getItem(position);
        // A null period is shown as empty text.
        String period = item.getPeriod() == null ? "" : item.getPeriod();
        // A fast game's period is shown by its number in the day, e.g. "24121507" as "07".
        if (LotteryType.isGaopincai(gameEn) && period.length() > 2) {
            // Periods of two characters or fewer stay whole.
            period = period.substring(period.length() - 2);
        }
        ((TextView) row.findViewById(R.id.plan_item_period)).setText(
                context.getString(R.string.smart_follow_item_period, period));
        EditText times = (EditText) row.findViewById(R.id.plan_item_times);
        // The position tag is read back in onEditorAction to name the row.
        times.setTag(position);
        times.setText(String.valueOf(item.getTimes()));
        // The detail shows this period's pay, the total paid including it, the least profit ("0"
        // when unknown) and the least return rate rounded to a whole number.
        times.setOnEditorActionListener(this);
        ((TextView) row.findViewById(R.id.plan_item_detail)).setText(context.getString(R.string.smart_follow_item,
                item.getPay(), item.getPaid() + item.getPay(),
                item.getMinProfit() == null ? "0" : StringUtils.formatAmount(item.getMinProfit().floatValue()),
                Math.round(item.getMinPrecent())));
        View minus = row.findViewById(R.id.plan_item_minus);
        minus.setTag(position);
        minus.setOnClickListener(this);
        View plus = row.findViewById(R.id.plan_item_plus);
        plus.setTag(position);
        plus.setOnClickListener(this);
        return row;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        // Plus adds one and any other tagged view (the minus) subtracts one; from 1 the minus
        // gives 0.
        int times = getItem(position).getTimes() + (v.getId() == R.id.plan_item_plus ? 1 : -1);
        // A result below 1 is dropped, so taps never take times under 1. Without a listener a tap
        // does nothing.
        if (listener != null && times >= 1) {
            listener.onTimesChanged(position, times, false);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action is handled; returning false leaves other actions to their default
        // handling.
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        int times = StringUtils.parseInt(v.getText().toString());
        if (listener != null) {
            // The typed value is raised to at least 1, so typing "0" reports 1; true marks it as
            // typed.
            listener.onTimesChanged((Integer) v.getTag(), Math.max(times, 1), true);
        }
        // Returning true consumes the Done action.
        return true;
    }
}
