/*
 * Coupons for payment, shown as centred text views, each with its remaining amount and threshold
 * from a format string. setSelectedPosition stores the chosen position and redraws, and getView
 * gives that row the selected background.
 */
package com.netease.caipiao.common.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.types.Coupon;

import java.util.List;

/** The pay sheet's coupons in a row, the chosen one marked; -1 when none is chosen. */
public class CouponAdapter extends BaseListAdapter<Coupon> {

    private int selectedPosition = -1;

    public CouponAdapter(Context context) {
        super(context);
    }

    public void setCoupons(List<Coupon> coupons) {
        setData(coupons);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as is, and gravity, padding, text and background are all set
        // again below.
        TextView view = convertView != null ? (TextView) convertView : new TextView(context);
        Coupon coupon = getItem(position);
        view.setGravity(Gravity.CENTER);
        view.setPadding(16, 8, 16, 8);
        view.setText(context.getString(R.string.coupon_item_text, coupon.getRemainAmount(), coupon.getThreshold()));
        // This is set on every bind so a reused view loses the old selection. Position -1 marks no
        // row.
        view.setBackgroundResource(position == selectedPosition ? R.drawable.coupon_item_selected : R.drawable.coupon_item_normal);
        return view;
    }
}
