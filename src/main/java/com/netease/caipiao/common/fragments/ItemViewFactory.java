package com.netease.caipiao.common.fragments;

import android.content.Context;

import com.netease.caipiao.common.types.LotteryType;
import com.netease.caipiao.common.types.bet.KLPKBetItem;
import com.netease.caipiao.common.widget.EmptyOrderView;
import com.netease.caipiao.common.widget.TabItemView;

/** The empty view of an order list by order type: 1 and 2 (waiting, won) a poker quick bet, others a 双色球 one. */
public class ItemViewFactory {

    public static EmptyOrderView create(Context context, int type) {
        if (type == 1 || type == 2) {
            return new TabItemView(context, LotteryType.LOTTERY_TYPE_KLPK, KLPKBetItem.KLPK3_RULE_REN1);
        }
        return new EmptyOrderView(context, LotteryType.LOTTERY_TYPE_SSQ, 0);
    }
}
