package com.netease.caipiao.pay;

import android.database.DataSetObservable;
import android.text.TextUtils;

import com.netease.caipiao.common.context.AppContext;
import com.netease.caipiao.common.types.LotteryGame;

import java.util.HashMap;

/**
 * Checks a bet's period before paying: when the game's sale has moved to a new period, the params
 * take it and the observer is told (the pay sheet then retitles and resubmits), and this check fails.
 */
public class DefaultPayValidation implements com.netease.caipiao.publicservice.payservice.IPayValidation {

    @Override
    public boolean paramValidation(DataSetObservable observable, HashMap<String, String> params) {
        String period = params.get("period");
        LotteryGame game = AppContext.getInstance().getGameCache().getGameInfoByGameEn(params.get("gameEn"));
        if (TextUtils.isEmpty(period) || game == null || game.getCurPeriod() == null) {
            return true;
        }
        String current = game.getCurPeriod().getPeroidName();
        if (TextUtils.isEmpty(current) || current.equals(period)) {
            return true;
        }
        params.put("period", current);
        observable.notifyChanged();
        return false;
    }
}
