package com.netease.caipiao.award;

import android.net.Uri;
import android.text.TextUtils;

import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.request.LotteryRequestListener;
import com.netease.caipiao.common.responses.LotteryResponse;

/** The win screen: the award-point check opens it for a new win unless one is up (status 0) until it closes (status 1). */
public class AwardManager {
    private static AwardManager instance;

    private int status = 1;

    public static synchronized AwardManager getInstance() {
        if (instance == null) {
            instance = new AwardManager();
        }
        return instance;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** Handles the award-point reply (AwardPointResponse): a win opens ntescaipiao://hyg_awardAnimation. */
    public static LotteryRequestListener getListener() {
        return new LotteryRequestListener() {
            @Override
            public void onLotteryRequestCompleted(LotteryResponse response) {
                if (!response.isSuccessful() || !(response instanceof AwardPointResponse)) {
                    return;
                }
                AwardPointResponse award = (AwardPointResponse) response;
                if (TextUtils.isEmpty(award.getPeriod()) || TextUtils.isEmpty(award.getAwardName())
                        || getInstance().status == 0) {
                    return;
                }
                getInstance().setStatus(0);
                AppContext2.getInstance().getUriRouter().openUri("ntescaipiao://hyg_awardAnimation?period="
                        + Uri.encode(award.getPeriod()) + "&awardName=" + Uri.encode(award.getAwardName()), null);
            }
        };
    }

    /** award/point: the newest win since the time flag (period and prize name), none when empty. */
    public static class AwardPointResponse extends LotteryResponse {
        private String period;
        private String awardName;

        public String getPeriod() {
            return period;
        }

        public String getAwardName() {
            return awardName;
        }
    }
}
