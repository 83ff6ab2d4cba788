package com.netease.caipiao.common.context;

import com.netease.caipiao.common.data.StringCodec;
import com.netease.caipiao.common.event.EventTracker;
import com.netease.caipiao.common.types.SellCoupon;
import com.netease.caipiao.common.types.TrendGraphInfo;

import java.util.ArrayList;

/** The app context under the name the splash, trend and coupon screens use; it hands on to AppContext2. */
public class LotteryContext {

    private static LotteryContext instance;

    private SellCoupon sellCoupon;

    public static synchronized LotteryContext getInstance() {
        if (instance == null) {
            instance = new LotteryContext();
        }
        return instance;
    }

    public ArrayList<TrendGraphInfo> getTrendData(String gameEn) {
        return AppContext2.getInstance().getTrendData(gameEn);
    }

    public EventTracker getEventTracker() {
        return AppContext2.getInstance().getEventTracker();
    }

    public AppConfig getOnlineConfig() {
        return AppContext2.getInstance().getOnlineConfig();
    }

    public AppConfig getGuideConfig() {
        return AppContext2.getInstance().getConfig();
    }

    /** Omission data of a game (the miss-data cache). */
    public StringCodec getOmitCodec(String gameEn) {
        return AppContext2.getInstance().getMissData(gameEn);
    }

    /** The coupon sale being bought, for the mobile check that follows it. */
    public SellCoupon getSellCoupon() {
        return sellCoupon;
    }

    public void setSellCoupon(SellCoupon coupon) {
        sellCoupon = coupon;
    }
}
