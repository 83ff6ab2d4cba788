/*
 * Each instance is prepared by forAuthUrl or forAccessToken, which set the operation, the
 * parameters and a requestType. onParsed copies that requestType onto the reply, so the callback
 * can tell the two steps apart. execute installs a listener that passes the reply, cast to
 * WeiboAuthResponse, to the callback, and then sends.
 */
package com.netease.caipiao.common.o;

import com.netease.caipiao.common.request.LotteryRequest;
import com.netease.caipiao.common.request.LotteryRequestListener;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.responses.WeiboAuthResponse;

/** Weibo authorization through the lottery server: the page to sign in on (0), then the token for its code (2). */
public class WeiboAuthRequest extends LotteryRequest {
    private int requestType;
    private int weiboType;

    public WeiboAuthRequest() {
        // The constructor's operation matches forAuthUrl's; forAccessToken replaces it.
        super("weibo/authUrl", 222, WeiboAuthResponse.class);
    }

    public void forAuthUrl(int weiboType) {
        this.weiboType = weiboType;
        requestType = 0;
        op = "weibo/authUrl";
        params.put("weiboType", String.valueOf(weiboType));
        params.put("redirectUri", WeiboConfig.REDIRECT_URI);
    }

    public void forAccessToken(int weiboType, String verifier) {
        this.weiboType = weiboType;
        requestType = 2;
        op = "weibo/accessToken";
        params.put("weiboType", String.valueOf(weiboType));
        // A missing verifier is sent as an empty code instead of being left out.
        params.put("code", verifier == null ? "" : verifier);
    }

    public void execute(final WeiboResponseCallback<WeiboAuthResponse> callback) {
        setListener(new LotteryRequestListener() {
            @Override
            public void onLotteryRequestCompleted(LotteryResponse response) {
                callback.onWeiboResponse((WeiboAuthResponse) response);
            }
        });
        send();
    }

    /** A token binds the platform. */
    @Override
    protected void onParsed(LotteryResponse response) {
        WeiboAuthResponse auth = (WeiboAuthResponse) response;
        auth.setRequestType(requestType);
        // A step-0 reply, or a failed step-2 reply, stores nothing.
        if (requestType == 2 && auth.isSuccessful()) {
            WeiboAccountManager.getInstance().setAccessToken(weiboType, auth.getAccessToken(), auth.getTokenSecret());
        }
    }
}
