package com.netease.caipiao.common.request;

import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.responses.AwardListResponse;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.types.FollowPeriod;

/**
 * Fetches a game's periods open for following (type 66, AwardListResponse.getPeriods()) and keeps
 * them, with the follow's limits, as the game's FollowPeriod in AppContext2.
 */
public class FollowOrderRequest extends LotteryRequest {
    private String gameEn;

    public FollowOrderRequest() {
        super("follow/periods", 66, FollowPeriodResponse.class);
    }

    public void request(String gameEn) {
        this.gameEn = gameEn;
        params.put("gameEn", gameEn);
        send();
    }

    @Override
    protected void onParsed(LotteryResponse response) {
        FollowPeriodResponse reply = (FollowPeriodResponse) response;
        if (reply.isSuccessful() && !reply.getPeriods().isEmpty()) {
            String[] names = new String[reply.getPeriods().size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = reply.getPeriods().get(i).getPeroidName();
            }
            FollowPeriod period = new FollowPeriod();
            period.setPeriods(names);
            period.setMaxTimes(reply.maxTimes);
            period.setMaxAmount(reply.maxAmount);
            AppContext2.getInstance().setFollowPeriod(gameEn, period);
        }
    }

    /** The periods plus the most times a period and the most amount a period a follow may take. */
    public static class FollowPeriodResponse extends AwardListResponse {
        public int maxTimes;
        public int maxAmount;
    }
}
