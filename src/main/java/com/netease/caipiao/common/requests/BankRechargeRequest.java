package com.netease.caipiao.common.requests;

import com.netease.caipiao.common.request.LotteryRequest;
import com.netease.caipiao.common.responses.RechargeResponse;

/** Asks for the bank's pay page of a started recharge (type 155). */
public class BankRechargeRequest extends LotteryRequest {

    public BankRechargeRequest() {
        super("recharge/bank", 155, RechargeResponse.class);
    }

    public void send(String cId, String mobilePayFlag) {
        params.put("cId", cId);
        params.put("mobilePayFlag", mobilePayFlag);
        send();
    }
}
