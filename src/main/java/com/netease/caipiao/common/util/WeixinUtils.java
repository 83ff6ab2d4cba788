package com.netease.caipiao.common.util;

import com.netease.caipiao.publicservice.payservice.WXPayParamsBean;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

/** WeChatUtil under the names the recharge screen uses. */
public class WeixinUtils extends WeChatUtil {

    public static PayReq buildPayRequest(WXPayParamsBean params) {
        return buildPayReq(params);
    }

    public static boolean isWeixinSupported(IWXAPI api, String appId) {
        return isPaySupported(api, appId);
    }
}
