package com.netease.caipiao.common.adapter;

import com.netease.caipiao.common.types.bet.BetItem;

import java.util.ArrayList;

/** Told of bets confirmed on a page, with their multiple, to be paid. */
public interface BetConfirmListener {
    void onBetConfirmed(ArrayList<BetItem> betItems, int times);
}
