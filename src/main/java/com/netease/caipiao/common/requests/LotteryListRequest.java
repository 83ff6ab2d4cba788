/*
 * Takes no parameters; its constructor alone fixes the operation path, the response type number
 * and the response class handed to LotteryRequest.
 */
package com.netease.caipiao.common.requests;

import com.netease.caipiao.common.request.LotteryRequest;
import com.netease.caipiao.common.responses.NewUserAideResponse;

/** The new-user assistant's suggested games (newUser/aide, type 211). */
public class LotteryListRequest extends LotteryRequest {

    public LotteryListRequest() {
        super("newUser/aide", 211, NewUserAideResponse.class);
    }
}
