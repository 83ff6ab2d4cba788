package com.netease.caipiao.common.responses;

import com.netease.caipiao.publicservice.payservice.WXPayParamsBean;

/** A recharge's next step: the WeChat pay fields, the recharge id (cId) and its pay flag, or the bank's pay page (url). */
public class RechargeResponse extends LotteryResponse {

    private WXPayParamsBean wxPayParams;
    private String cId;
    private String mobilePayFlag;
    private String url;

    public WXPayParamsBean getWxPayParams() {
        return wxPayParams;
    }

    public void setWxPayParams(WXPayParamsBean wxPayParams) {
        this.wxPayParams = wxPayParams;
    }

    public String getCId() {
        return cId;
    }

    public void setCId(String cId) {
        this.cId = cId;
    }

    public String getMobilePayFlag() {
        return mobilePayFlag;
    }

    public void setMobilePayFlag(String mobilePayFlag) {
        this.mobilePayFlag = mobilePayFlag;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
