/*
 * Sends a type-223 logout with the platform and token, without showing progress or errors.
 */
package com.netease.caipiao.common.o;

import com.netease.caipiao.common.request.LotteryRequest;
import com.netease.caipiao.common.responses.LotteryResponse;

/** Revokes a Weibo token at the server and unbinds its platform here. */
public class WeiboLogoutRequest extends LotteryRequest {

    public WeiboLogoutRequest() {
        super("weibo/logout", 223, LotteryResponse.class);
    }

    public void execute(int weiboType, String accessToken) {
        params.put("weiboType", String.valueOf(weiboType));
        params.put("accessToken", accessToken == null ? "" : accessToken);
        // The local token and secret are cleared before the request goes out, so the platform
        // reads as unbound whatever the server answers.
        WeiboAccountManager.getInstance().setAccessToken(weiboType, null, null);
        setShowProgress(false);
        setShowError(false);
        send();
    }
}
