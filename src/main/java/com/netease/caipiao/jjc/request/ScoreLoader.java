/*
 * Sets up a jjc/scores request with response type 49, parsed into ScoreListResponse; it adds no
 * parameters of its own.
 */
package com.netease.caipiao.jjc.request;

import com.netease.caipiao.common.request.LotteryRequest;
import com.netease.caipiao.jjc.responses.ScoreListResponse;

/** jjc/scores: the live-score list (load()). */
public class ScoreLoader extends LotteryRequest {

    public ScoreLoader() {
        super("jjc/scores", 49, ScoreListResponse.class);
    }
}
