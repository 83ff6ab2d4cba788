/*
 * Prepares a jjc/matches request with response type 46, with gameEn fixed to jczq at construction,
 * so every instance asks for that game.
 */
package com.netease.caipiao.jjc.requests;

import com.netease.caipiao.common.request.LotteryRequest;
import com.netease.caipiao.jjc.responses.MatchDataResponse;

/** The jczq matches on sale (jjc/matches, type 46). */
public class JjcRequest extends LotteryRequest {

    public JjcRequest() {
        super("jjc/matches", 46, MatchDataResponse.class);
        params.put("gameEn", "jczq");
    }
}
