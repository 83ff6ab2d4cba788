/*
 * Shows order summaries as rows of game name, amount in yuan, creation time and status text. A
 * deleteMode flag, switched by setDeleteMode, decides whether each row's check box is shown.
 * getOrders returns the adapter's own items list, so callers that change order objects or the list
 * call refresh or clear to redraw.
 */
package com.netease.caipiao.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.types.order.OrderSummary;
import com.netease.caipiao.common.util.StringUtils;

import java.util.List;

/** Order summary rows (game, amount, time, status); in delete mode a check box shows which are selected. */
public class OrderSummaryAdapter extends BaseListAdapter<OrderSummary> {
    /**
     * When true, every row shows its check box; setDeleteMode redraws all rows so the change shows
     * at once.
     */
    private boolean deleteMode;

    public OrderSummaryAdapter(Context context) {
        super(context);
        layoutId = R.layout.order_summary_item;
    }

    public List<OrderSummary> getOrders() {
        return items;
    }

    /**
     * Redraws after a caller has changed orders in place, such as their selection flags.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Empties the same list object getOrders hands out, so any holder of that list sees it empty
     * too.
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        notifyDataSetChanged();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when the list offers one, and inflates only otherwise.
        View view = convertView != null ? convertView : inflater.inflate(layoutId, parent, false);
        // The amount goes through StringUtils.formatMoney and gets "元" appended.
        OrderSummary order = getItem(position);
        ((TextView) view.findViewById(R.id.order_game)).setText(order.getGameCn());
        ((TextView) view.findViewById(R.id.order_amount)).setText(StringUtils.formatMoney(order.getAmount()) + "元");
        ((TextView) view.findViewById(R.id.order_time)).setText(order.getCreateTime());
        ((TextView) view.findViewById(R.id.order_status)).setText(order.getStatusDescForListItem());
        CheckBox check = (CheckBox) view.findViewById(R.id.order_check);
        // GONE rather than INVISIBLE, so outside delete mode the hidden box takes no room in the
        // row.
        check.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
        check.setEnabled(order.isDeletable());
        // The enabled and checked states are set on every bind, because a recycled row would
        // otherwise keep the previous order's state.
        check.setChecked(order.getHideSelected());
        return view;
    }
}
