/*
 * Rows of a creator's group buy records, inflated from the record layout: game name with period
 * and 期, buy time, amount with 元, and the bonus. A recycled row is reused and every field is set
 * again.
 */
package com.netease.caipiao.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.types.GroupRecordInfo;
import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.util.StringUtils;

/** A creator's group buys, one a row: game and period, time, amount and prize. */
public class GroupRecordAdapter extends BaseListAdapter<GroupRecordInfo> {

    public GroupRecordAdapter(Context context) {
        super(context);
        layoutId = R.layout.group_record_item;
    }

    public View getView(int position, View v, ViewGroup parent) {
        if (v == null) {
            v = inflater.inflate(layoutId, parent, false);
        }
        GroupRecordInfo record = getItem(position);
        ((TextView) v.findViewById(R.id.group_record_game)).setText(LotteryType.getGameStrByGameEn(context, record.getGameEn())
                + " " + record.getPeriod() + "期");
        ((TextView) v.findViewById(R.id.group_record_time)).setText(record.getBuyTime());
        ((TextView) v.findViewById(R.id.group_record_amount)).setText(record.getAmount() + "元");
        ((TextView) v.findViewById(R.id.group_record_bonus)).setText(StringUtils.isEmpty(record.getBonus())
                ? "未中奖" : record.getBonus() + "元");
        return v;
    }
}
