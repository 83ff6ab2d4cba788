package com.netease.caipiao.jjc.responses;

import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.jjc.types.CGJModel;

/** The teams and odds of the champion guesses on sale (jjc/cgjTeams, type 71). */
public class CGJMatchInfoResponse extends LotteryResponse {

    private CGJModel model = new CGJModel();

    public CGJModel getModel() {
        return model;
    }

    public void setModel(CGJModel model) {
        this.model = model;
    }
}
