/*
 * Holds a pay request's outcome as plain properties: the order id, an int pay status, a result
 * data string, WeChat pay parameters, a pay info string and the available balance. Nothing here
 * chooses among them; which fields are filled depends on what is set from the reply.
 */
package com.netease.caipiao.common.responses;

import com.netease.caipiao.publicservice.payservice.WXPayParamsBean;

/** The answer to a pay request (type 11): the order, whether it is paid (5) and what the next step needs. */
public class OrderResponse extends LotteryResponse {

    private String lotteryOrderId;
    /**
     * 0 unless set, which differs from the paid value 5.
     */
    private int payStatus;
    private String resultData;
    /**
     * Null unless set.
     */
    private WXPayParamsBean wxPayParams;
    private String payInfo;
    /**
     * Boxed Float, so it is null until set and must be checked before unboxing.
     */
    private Float availableMoney;

    public String getLotteryOrderId() {
        return lotteryOrderId;
    }

    public void setLotteryOrderId(String lotteryOrderId) {
        this.lotteryOrderId = lotteryOrderId;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public String getResultData() {
        return resultData;
    }

    public void setResultData(String resultData) {
        this.resultData = resultData;
    }

    public WXPayParamsBean getWxPayParams() {
        return wxPayParams;
    }

    public void setWxPayParams(WXPayParamsBean wxPayParams) {
        this.wxPayParams = wxPayParams;
    }

    public String getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }

    public Float getAvailableMoney() {
        return availableMoney;
    }

    public void setAvailableMoney(Float availableMoney) {
        this.availableMoney = availableMoney;
    }
}
