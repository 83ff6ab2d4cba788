package com.netease.caipiao.common.o;

import com.netease.caipiao.common.request.LotteryRequest;
import com.netease.caipiao.common.request.LotteryRequestListener;
import com.netease.caipiao.common.responses.LotteryResponse;

/** Posts a status (with a picture path when given) to the bound Weibo account of a platform. */
public class WeiboPostRequest extends LotteryRequest {

    public WeiboPostRequest() {
        super("weibo/post", 224, LotteryResponse.class);
    }

    public void execute(int weiboType, String content, String picUri, LotteryRequestListener listener) {
        params.put("weiboType", String.valueOf(weiboType));
        params.put("accessToken", String.valueOf(WeiboConfig.getAccessToken(weiboType)));
        params.put("content", content);
        params.put("pic", picUri == null ? "" : picUri);
        execute(listener);
    }
}
