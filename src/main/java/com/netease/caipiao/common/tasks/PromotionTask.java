package com.netease.caipiao.common.tasks;

import com.netease.caipiao.common.request.LotteryRequest;
import com.netease.caipiao.common.responses.LotteryResponse;

import java.util.ArrayList;

/** Asks for the promotions running now (type 132), each on a tab ("discover", "arena"). */
public class PromotionTask extends LotteryRequest {

    public PromotionTask() {
        super("app/promotion", 132, PromotionResponse.class);
    }

    public static class PromotionResponse extends LotteryResponse {
        public ArrayList<Promotion> promotions;
    }

    public static class Promotion {
        public String id;
        public String tab;
        public String title;
    }
}
