package com.netease.caipiao.common.util;

import com.netease.caipiao.common.config.UserInfoHolder;
import com.netease.caipiao.publicservice.payservice.WXPayParamsBean;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

/** WeChat pay: the app id, the pay request from the server's parameters, and the client check. */
public class WeChatUtil {
    /** The lowest WeChat client API level that takes pay requests. */
    public static final int PAY_SUPPORTED_SDK_INT = 0x22000001;

    public static String getAppId() {
        return UserInfoHolder.getInstance().getConfig().getWeixinAppId();
    }

    public static PayReq buildPayReq(WXPayParamsBean params) {
        PayReq req = new PayReq();
        req.appId = params.getAppId();
        req.partnerId = params.getPartnerId();
        req.prepayId = params.getPrepayId();
        req.nonceStr = params.getNonceStr();
        req.timeStamp = params.getTimeStamp();
        req.packageValue = params.getPackageValue();
        req.sign = params.getSign();
        return req;
    }

    /** True when WeChat is installed and new enough to pay. */
    public static boolean isPaySupported(IWXAPI api, String appId) {
        return api.isWXAppInstalled() && api.getWXAppSupportAPI() >= PAY_SUPPORTED_SDK_INT;
    }
}
