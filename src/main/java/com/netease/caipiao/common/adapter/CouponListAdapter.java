/*
 * Coupon rows inflated from a layout: amount, a threshold or no-threshold text, the games covered,
 * and a dispatch time when the list is waiting or an expiry time otherwise. addCoupons appends
 * coupons and clear empties the list, and both redraw. The use button shows only when usable, and
 * a tap passes its coupon to the listener with type -1.
 */
package com.netease.caipiao.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.types.Coupon;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.util.StringUtils;

import java.util.List;

/** One tab of the coupon screen: waiting coupons show when they come, usable ones a "use" button. */
public class CouponListAdapter extends BaseListAdapter<Coupon> implements View.OnClickListener {

    private final boolean waiting;
    private final boolean usable;
    private CouponActionListener listener;

    public CouponListAdapter(Context context, boolean cacheLoaded, boolean waiting, boolean usable) {
        super(context);
        this.waiting = waiting;
        this.usable = usable;
    }

    public void setCouponActionListener(CouponActionListener listener) {
        this.listener = listener;
    }

    public void addCoupons(List<Coupon> coupons) {
        // Appends to the list held, which after setData is the caller's own list object.
        items.addAll(coupons);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.coupon_list_item, parent, false);
        Coupon coupon = getItem(position);
        ((TextView) view.findViewById(R.id.coupon_amount)).setText("¥" + coupon.getRemainAmount());
        // Only a threshold read as a number above zero is shown as a condition. Anything else
        // gives the no-threshold string.
        String threshold = StringUtils.parseInt(coupon.getThreshold(), 0) > 0
                ? context.getString(R.string.coupon_threshold, coupon.getThreshold()) : context.getString(R.string.coupon_no_threshold);
        ((TextView) view.findViewById(R.id.coupon_threshold)).setText(threshold);
        ((TextView) view.findViewById(R.id.coupon_games)).setText(context.getString(R.string.coupon_games, gameNames(coupon.getRelatedGame())));
        ((TextView) view.findViewById(R.id.coupon_expire)).setText(waiting
                ? context.getString(R.string.coupon_dispatch_time, coupon.getDispatchTime())
                : context.getString(R.string.coupon_expire_time, coupon.getExpireTime()));
        View use = view.findViewById(R.id.coupon_use);
        use.setVisibility(usable ? View.VISIBLE : View.GONE);
        // The tag carries the coupon to onClick, since one listener serves every row.
        use.setTag(coupon);
        use.setOnClickListener(this);
        return view;
    }

    public void onClick(View v) {
        // With no listener set, a tap does nothing.
        if (listener != null) {
            listener.onCouponAction(-1, (Coupon) v.getTag());
        }
    }

    /**
     * Turns a comma list of game codes into names joined with '、'. For "a,b" you get the name of
     * a, then '、', then the name of b. A code whose name comes back empty is shown as the code,
     * and null or ALLGAME gives the all-games text.
     */
    private String gameNames(String relatedGame) {
        if (relatedGame == null || "ALLGAME".equals(relatedGame)) {
            return context.getString(R.string.coupon_all_games);
        }
        StringBuilder names = new StringBuilder();
        for (String gameEn : relatedGame.split(",")) {
            String name = LotteryType.getGameStrByGameEn(context, gameEn);
            names.append(names.length() > 0 ? "、" : "").append(StringUtils.isEmpty(name) ? gameEn : name);
        }
        return names.toString();
    }
}
